package com.nornezo.cbn.common.glide;

import java.util.concurrent.TimeUnit;

import mi.x_2;

import okhttp3.logging.HttpLoggingInterceptor;

public class GlideRetrofitHelper {

    private static GlideRetrofitHelper mInstance;

    /**
     * Lazy singleton without synchronization; concurrent first calls can create two instances.
     */
    public static GlideRetrofitHelper getInstance() {
        if (mInstance == null) {
            mInstance = new GlideRetrofitHelper();
        }
        return mInstance;
    }

    private x_2 mOkHttpClient;

    /**
     * The client is built once and reused on later calls.
     */
    public x_2 createOkHttpClient() {
        if (mOkHttpClient == null) {

            // Write timeout 10s, read timeout 60s, connect timeout 60s.
            x_2.a_2 builder = new x_2().A()
                    .O(true)
                    .e0(GlideConstant.TIMEOUT_WRITE, TimeUnit.SECONDS)
                    .N(GlideConstant.TIMEOUT_READ, TimeUnit.SECONDS)
                    .d(GlideConstant.TIMEOUT_CONNECTION, TimeUnit.SECONDS);

            mOkHttpClient = builder.b();
        }
        return mOkHttpClient;
    }

    /**
     * Log lines are discarded by the empty logger.
     */
    private HttpLoggingInterceptor createLoggingInterceptor() {
        //log打印拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
            }

        });

        loggingInterceptor.d(HttpLoggingInterceptor.Level.BASIC);

        return loggingInterceptor;
    }

}
