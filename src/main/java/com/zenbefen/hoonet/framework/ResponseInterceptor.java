/*
 * OkHttp interceptor that logs each answer's status code next to its url, after the rest of the
 * chain has run.
 */
package com.zenbefen.hoonet.framework;

import java.io.IOException;

import app.log.Logger2;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Logs each response's status with the url it answers.
 */
public class ResponseInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // Proceeding first means the logged code is the actual answer, and the url is read from
        // the response's own request.
        Response response = chain.proceed(chain.request());
        Logger2.d("ResponseInterceptor", response.code() + " " + response.request().url());
        return response;
    }
}
