/*
 * Holds one lazily created OkHttpClient for image loading, with retry on connection failure and
 * the timeouts from GlideConstant.
 */
package com.nornezo.cbn.common.glide;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import okhttp3.logging.HttpLoggingInterceptor;

public class GlideRetrofitHelper {

    private static GlideRetrofitHelper mInstance;

    public static GlideRetrofitHelper getInstance() {
        if (mInstance == null) {
            mInstance = new GlideRetrofitHelper();
        }
        return mInstance;
    }

    private OkHttpClient mOkHttpClient;

    public OkHttpClient createOkHttpClient() {
        // The client is built on the first call and the same instance is returned after that, so
        // its settings are fixed once it is built.
        if (mOkHttpClient == null) {

            OkHttpClient.Builder builder = new OkHttpClient().newBuilder()
                    .retryOnConnectionFailure(true)
                    .writeTimeout(GlideConstant.TIMEOUT_WRITE, TimeUnit.SECONDS)
                    .readTimeout(GlideConstant.TIMEOUT_READ, TimeUnit.SECONDS)
                    .connectTimeout(GlideConstant.TIMEOUT_CONNECTION, TimeUnit.SECONDS);

            mOkHttpClient = builder.build();
        }
        return mOkHttpClient;
    }

    /**
     * Builds an interceptor at BASIC level, which covers request and response lines, but its
     * logger body is empty, so every message is dropped.
     */
    private HttpLoggingInterceptor createLoggingInterceptor() {
        //log打印拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
            }

        });

        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        return loggingInterceptor;
    }

}
