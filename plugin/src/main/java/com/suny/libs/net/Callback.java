/*
 * Contract used by OkHttpUtils: one parse step on the network thread, then either onResponse with
 * the parse result or onError.
 */
package com.suny.libs.net;

import okhttp3.Response;

/**
 * Request result. parseNetworkResponse runs on the network thread; onResponse and onError run on
 * the main looper.
 */
public abstract class Callback<T> {

    /**
     * Turns a successful HTTP reply into the result; an exception thrown here reaches onError.
     */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    /**
     * Receives the IOException of a failed call or a non-2xx status, or whatever
     * parseNetworkResponse threw.
     */
    public abstract void onError(Exception e);

    public abstract void onResponse(T response);
}
