/*
 * Callback that HZObservable calls with itself and the data being notified.
 */
package com.norrazo.plugin.bridge;

public interface Observer {
    void update(HZObservable observable, Object data);
}
