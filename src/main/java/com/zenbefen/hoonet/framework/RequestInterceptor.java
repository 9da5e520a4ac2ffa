/*
 * OkHttp interceptor that writes one debug line per call, with the method and full url, and then
 * passes the request on.
 */
package com.zenbefen.hoonet.framework;

import java.io.IOException;

import app.log.Logger2;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request's method and url before it is sent.
 */
public class RequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Logger2.d("RequestInterceptor", request.method() + " " + request.url());
        // The request goes on unchanged, so this stage only observes and never alters the call.
        return chain.proceed(request);
    }
}
