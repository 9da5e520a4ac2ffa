/*
 * Gives access to the filter endpoints through one shared object. getInstance() returns that
 * object, and getApi() sets up its Retrofit helper with logging and version-header interceptors on
 * first use, then returns a FiltrateDataApiService.
 */
package com.nornezo.cshd.net.api;

import com.nornezo.cbn.network.base.RetrofitHelper;
import com.nornezo.cbn.network.base.interceptor.LoggingInterceptorUtils;
import com.nornezo.cbn.network.base.interceptor.VersionHeaderInterceptor;
import com.nornezo.cshd.net.api.service.FiltrateDataApiService;

/**
 * 筛选接口
 */
public class FiltrateDataApi {

    /**
     * Null until getApi first runs; after that the same helper backs each service that getApi
     * returns.
     */
    private RetrofitHelper mRetrofit;
    private static FiltrateDataApi mInstance;

    public static FiltrateDataApi getInstance() {
        if (mInstance == null) {
            synchronized (FiltrateDataApi.class) {
                mInstance = new FiltrateDataApi();
            }
        }
        return mInstance;
    }

    public FiltrateDataApiService getApi() {
        if (mRetrofit == null) {
            mRetrofit = new RetrofitHelper("https://api.example/app/");
            mRetrofit.setLoggerInterceptor(new LoggingInterceptorUtils().createSimpleLoggingInterceptor());
            mRetrofit.setHeadersInterceptor(new VersionHeaderInterceptor());
            mRetrofit.init();
        }
        return mRetrofit.build().create(FiltrateDataApiService.class);
    }
}
