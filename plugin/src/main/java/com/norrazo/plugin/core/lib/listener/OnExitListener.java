/*
 * Reports the exit outcome as success, or as failure with a text message.
 */
package com.norrazo.plugin.core.lib.listener;

public interface OnExitListener {
    void onSuccess();

    void onFail(String msg);
}
