/*
 * Provides the WSApiService for configuration and recommendation requests through a shared WSApi,
 * which builds its Retrofit helper once with logging and version-header interceptors.
 */
package com.nornezo.cshd.net.api;

import com.nornezo.cbn.network.base.RetrofitHelper;
import com.nornezo.cbn.network.base.interceptor.LoggingInterceptorUtils;
import com.nornezo.cbn.network.base.interceptor.VersionHeaderInterceptor;
import com.nornezo.cshd.net.api.service.WSApiService;

/**
 * 公共API
 */
public class WSApi {
    /**
     * Created inside getApi, so no network setup happens until the service is first requested.
     */
    private RetrofitHelper mRetrofit;
    private static WSApi mInstance;

    public static WSApi getInstance() {
        if (mInstance == null) {
            synchronized (WSApi.class) {
                mInstance = new WSApi();
            }
        }
        return mInstance;
    }

    public WSApiService getApi() {
        if (mRetrofit == null) {
            mRetrofit = new RetrofitHelper("https://api.example/app/");
            mRetrofit.setLoggerInterceptor(new LoggingInterceptorUtils().createSimpleLoggingInterceptor());
            mRetrofit.setHeadersInterceptor(new VersionHeaderInterceptor());
            mRetrofit.init();
        }
        // build() and create() run on every getApi call.
        return mRetrofit.build().create(WSApiService.class);
    }
}
