/*
 * Supplies the SearchDataApiService for search requests from one shared SearchDataApi, whose
 * Retrofit helper is configured lazily and kept for later calls.
 */
package com.nornezo.cshd.net.api;

import com.nornezo.cbn.network.base.RetrofitHelper;
import com.nornezo.cbn.network.base.interceptor.LoggingInterceptorUtils;
import com.nornezo.cbn.network.base.interceptor.VersionHeaderInterceptor;
import com.nornezo.cshd.net.api.service.SearchDataApiService;

/**
 * 搜索接口
 */
public class SearchDataApi {

    private RetrofitHelper mRetrofit;
    private static SearchDataApi mInstance;

    /**
     * Creates the shared instance on the first call and returns that same object on later calls.
     */
    public static SearchDataApi getInstance() {
        if (mInstance == null) {
            synchronized (SearchDataApi.class) {
                mInstance = new SearchDataApi();
            }
        }
        return mInstance;
    }

    public SearchDataApiService getApi() {
        // Once mRetrofit is set, later calls skip configuration and go straight to build() and
        // create().
        if (mRetrofit == null) {
            mRetrofit = new RetrofitHelper("https://api.example/app/");
            mRetrofit.setLoggerInterceptor(new LoggingInterceptorUtils().createSimpleLoggingInterceptor());
            mRetrofit.setHeadersInterceptor(new VersionHeaderInterceptor());
            mRetrofit.init();
        }
        return mRetrofit.build().create(SearchDataApiService.class);
    }

}
