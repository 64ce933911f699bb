/*
 * Reports SDK initialisation as success, or as failure with a text message.
 */
package com.norrazo.plugin.core.lib.listener;

public interface OnInitListener {
    void onSuccess();

    void onFail(String msg);
}
