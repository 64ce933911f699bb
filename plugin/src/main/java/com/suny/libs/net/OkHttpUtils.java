/*
 * A RequestBuilder collects url, headers and params, and build() turns them into a RequestCall.
 * execute takes the shared client, derives a copy if per-call timeouts are set, and enqueues the
 * request. OkHttp calls back on its own thread, where parseNetworkResponse also runs. The result
 * or the failure is then posted to one lazily created main-looper Handler, so exactly one of
 * onResponse or onError runs per call.
 */
package com.suny.libs.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Builder over OkHttp: post() sends the params as form fields, get() as the query string. Requests
 * run asynchronously; the callback is delivered on the main looper.
 */
public class OkHttpUtils {

    /**
     * Shared by all calls. initClient replaces it; otherwise it is created on first use.
     */
    private static OkHttpClient client;
    private static Handler handler;

    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /**
     * Synchronized, so concurrent first requests end up with one client.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    private static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }

    public static RequestBuilder post() {
        return new RequestBuilder(true);
    }

    public static class RequestBuilder {
        private final boolean post;
        private String url;
        private Map<String, String> headers;
        private Map<String, String> params;

        RequestBuilder(boolean post) {
            this.post = post;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public RequestBuilder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public RequestCall build() {
            Request.Builder builder = new Request.Builder();
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    // header() replaces an earlier value with the same name.
                    builder.header(e.getKey(), e.getValue());
                }
            }
            if (post) {
                FormBody.Builder form = new FormBody.Builder();
                if (params != null) {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        // Entries with a null value are left out of the form.
                        if (e.getValue() != null) form.add(e.getKey(), e.getValue());
                    }
                }
                builder.url(url).post(form.build());
            } else {
                // HttpUrl.get throws IllegalArgumentException for a malformed url, here in build
                // and before any request is made.
                HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
                if (params != null) {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        httpUrl.addQueryParameter(e.getKey(), e.getValue());
                    }
                }
                builder.url(httpUrl.build()).get();
            }
            return new RequestCall(builder);
        }
    }

    public static class RequestCall {
        private final Request.Builder request;
        /**
         * A value of 0 or less keeps the shared client's timeout.
         */
        private long connTimeOut, writeTimeOut, readTimeOut;

        RequestCall(Request.Builder request) {
            this.request = request;
        }

        public RequestCall connTimeOut(long ms) {
            connTimeOut = ms;
            return this;
        }

        public RequestCall writeTimeOut(long ms) {
            writeTimeOut = ms;
            return this;
        }

        public RequestCall readTimeOut(long ms) {
            readTimeOut = ms;
            return this;
        }

        public <T> void execute(final Callback<T> callback) {
            OkHttpClient c = getClient();
            // newBuilder shares the connection pool and dispatcher. For example,
            // readTimeOut(15000) alone gives a copy with a 15 s read timeout and unchanged connect
            // and write timeouts.
            if (connTimeOut > 0 || writeTimeOut > 0 || readTimeOut > 0) {
                OkHttpClient.Builder b = c.newBuilder();
                if (connTimeOut > 0) b.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
                if (writeTimeOut > 0) b.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
                if (readTimeOut > 0) b.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
                c = b.build();
            }
            c.newCall(request.build()).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    sendError(callback, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            // A non-2xx status, such as 404, becomes "request failed, HTTP 404"
                            // and reaches onError through the catch below.
                            throw new IOException("request failed, HTTP " + response.code());
                        }
                        // Runs on OkHttp's thread. The body must be consumed here, because the
                        // response is closed in finally before onResponse runs on the main looper.
                        final T result = callback.parseNetworkResponse(response);
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(result);
                            }
                        });
                    } catch (Exception e) {
                        // Covers both the status error and any exception from parsing.
                        sendError(callback, e);
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }

    private static void sendError(final Callback<?> callback, final Exception e) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(e);
            }
        });
    }
}
