/*
 * The implementer parses the text itself; nothing here checks its format.
 */
package com.norrazo.plugin.core.lib.listener;

/**
 * Gets the server's answer to a pay request as text.
 */
public interface AliPayListenner {
    void callBack(String data);
}
