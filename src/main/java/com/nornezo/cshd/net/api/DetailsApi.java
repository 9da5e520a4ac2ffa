/*
 * Holds one shared DetailsApi and lazily sets up the Retrofit helper behind DetailsApiService, so
 * callers reach the detail endpoints through getInstance().getApi().
 */
package com.nornezo.cshd.net.api;

import com.nornezo.cbn.network.base.RetrofitHelper;
import com.nornezo.cbn.network.base.interceptor.LoggingInterceptorUtils;
import com.nornezo.cbn.network.base.interceptor.VersionHeaderInterceptor;
import com.nornezo.cshd.net.api.service.DetailsApiService;

/**
 * 详情数据请求
 */
public class DetailsApi {

    /**
     * Stays null until the first getApi call configures it, and is reused afterwards.
     */
    private RetrofitHelper mRetrofit;
    private static DetailsApi mInstance;

    public static DetailsApi getInstance() {
        if (mInstance == null) {
            synchronized (DetailsApi.class) {
                mInstance = new DetailsApi();
            }
        }
        return mInstance;
    }

    public DetailsApiService getApi() {
        if (mRetrofit == null) {
            mRetrofit = new RetrofitHelper("https://api.example/app/");
            mRetrofit.setLoggerInterceptor(new LoggingInterceptorUtils().createSimpleLoggingInterceptor());
            mRetrofit.setHeadersInterceptor(new VersionHeaderInterceptor());
            mRetrofit.init();
        }
        // Interceptor setup and init() run only while mRetrofit is null, but build() and create()
        // run on each call.
        return mRetrofit.build().create(DetailsApiService.class);
    }

}
