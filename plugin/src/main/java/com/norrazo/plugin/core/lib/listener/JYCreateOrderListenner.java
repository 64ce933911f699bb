/*
 * Order creation reports either a JYOrderResult through callBack or the failure through error.
 */
package com.norrazo.plugin.core.lib.listener;

import com.norrazo.plugin.core.data.JYOrderResult;

/**
 * Result of creating an order on the server.
 */
public interface JYCreateOrderListenner {
    void callBack(JYOrderResult result);

    void error(Exception e);
}
