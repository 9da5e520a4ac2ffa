/*
 * Each request goes down the OkHttp chain unchanged, and its response comes back as the chain
 * returns it.
 */
package com.syvonix.lib.applet.interceptor

import com.syvonix.lib.applet.client.FinAppInfo
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The interceptor the runtime's shared client carries for the applet in front. The applet's requests
 * go out as the applet made them; certificate checks are net2's HostInterceptor's, on the hostname side.
 */
class HostInterceptor(private val finAppInfo: FinAppInfo) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // proceed runs the remaining interceptors and the call itself, so their exceptions reach
        // the caller as they are.
        return chain.proceed(chain.request())
    }
}
