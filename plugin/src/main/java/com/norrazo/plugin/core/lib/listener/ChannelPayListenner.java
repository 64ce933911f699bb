/*
 * Takes no arguments, so any pay details must be held by the implementer.
 */
package com.norrazo.plugin.core.lib.listener;

/**
 * Called when the player confirms paying.
 */
public interface ChannelPayListenner {
    void callBack();
}
