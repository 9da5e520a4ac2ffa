/*
 * Builds an OkHttp logging interceptor that sends request and response summary lines to Logger.d.
 * The BASIC level leaves out headers and bodies.
 */
package com.nornezo.cbn.network.base.interceptor;

import com.nornezo.cbn.common.logger.Logger;

import okhttp3.Interceptor;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 请求日志拦截器
 */
public class LoggingInterceptorUtils {

    public Interceptor createSimpleLoggingInterceptor() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(message -> Logger.d(message));
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        return interceptor;
    }
}
