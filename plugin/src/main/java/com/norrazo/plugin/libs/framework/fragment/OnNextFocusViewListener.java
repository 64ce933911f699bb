/*
 * Callback that supplies the View to receive focus next, held by a YTSFragment.
 */
package com.norrazo.plugin.libs.framework.fragment;

import android.view.View;

public interface OnNextFocusViewListener {
    View nextFocusView();
}
