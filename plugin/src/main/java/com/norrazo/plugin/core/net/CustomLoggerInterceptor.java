/*
 * An OkHttp interceptor that logs each request and response as text lines through a pluggable
 * Logger. The level is read once per call, so a setLevel during a request cannot mix the detail
 * between request and response lines. At BODY level the response body is read in full and then
 * replaced with an in-memory copy, so the caller can still read it.
 */
package com.norrazo.plugin.core.net;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Logs each request and its reply through the given Logger (level is an android.util.Log priority).
 * BASIC: method, URL and status; HEADERS: plus headers; BODY: plus the bodies.
 */
public class CustomLoggerInterceptor implements Interceptor {

    public interface Logger {
        void log(int level, String message);
    }

    /**
     * Detail checks compare ordinals, so the constants must stay in this order.
     */
    public enum Level {NONE, BASIC, HEADERS, BODY}

    private final Logger logger;
    /**
     * volatile, so a level set on one thread is seen by OkHttp's worker threads.
     */
    private volatile Level level = Level.NONE;

    public CustomLoggerInterceptor(Logger logger) {
        this.logger = logger;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public CustomLoggerInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Level level = this.level;
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        StringBuilder sb = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        if (level.ordinal() >= Level.HEADERS.ordinal()) {
            sb.append('\n').append(request.headers());
        }
        if (level == Level.BODY && request.body() != null) {
            // The body is written into a separate buffer only to log it; the chain still sends the
            // request's own body.
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            sb.append('\n').append(buffer.readUtf8());
        }
        logger.log(Log.INFO, sb.toString());

        long start = System.nanoTime();
        Response response = chain.proceed(request);
        sb = new StringBuilder("<-- ").append(response.code()).append(' ').append(request.url())
                .append(" (").append((System.nanoTime() - start) / 1000000).append("ms)");
        if (level.ordinal() >= Level.HEADERS.ordinal()) {
            sb.append('\n').append(response.headers());
        }
        ResponseBody body = response.body();
        if (level == Level.BODY && body != null) {
            MediaType type = body.contentType();
            // string() consumes and closes the original body, so a new body is built from the same
            // text and content type before returning.
            String text = body.string();
            sb.append('\n').append(text);
            response = response.newBuilder().body(ResponseBody.create(type, text)).build();
        }
        logger.log(Log.INFO, sb.toString());
        return response;
    }
}
