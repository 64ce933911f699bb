/*
 * Callbacks that a proxy application receives for creation, configuration changes and base-context
 * attachment of the hosting Application.
 */
package com.norrazo.plugin.core.application;

import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {

   void onProxyCreate();

   void onProxyConfigurationChanged(Configuration newConfig);

   void onProxyAttachBaseContext(Context base);
}
