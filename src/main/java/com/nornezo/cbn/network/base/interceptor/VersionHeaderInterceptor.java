/*
 * Adds app version, OS and device model headers to every outgoing request before passing it down
 * the chain.
 */
package com.nornezo.cbn.network.base.interceptor;

import com.nornezo.cbn.common.utilcode.util.AppUtils;
import com.nornezo.cbn.common.utilcode.util.DeviceUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 给每个请求加上客户端版本与设备信息的请求头
 */
public class VersionHeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any existing value with the same name instead of adding a second one.
        Request request = chain.request().newBuilder()
                .header("x-app-version", AppUtils.getAppVersionName())
                .header("x-os", "android")
                .header("x-device-model", DeviceUtils.getModel())
                .build();
        return chain.proceed(request);
    }
}
