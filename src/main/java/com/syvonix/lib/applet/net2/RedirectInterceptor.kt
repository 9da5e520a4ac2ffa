package com.syvonix.lib.applet.net2

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 如果返回3XX的url 会自动转跳为该url绑定的重定向地址的请求结果
 */
class RedirectInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        var response = chain.proceed(request)
        var followUps = 0
        // Follows 3xx responses, resolving relative Location values against the URL that produced
        // each response. The loop stops when Location is missing or cannot be resolved, or after 20
        // redirects, when the last 3xx response is returned.
        while (response.isRedirect && followUps++ < 20) {
            val locationStr = response.header("Location")
            if (!locationStr.isNullOrEmpty()) {
                response.request().url().resolve(locationStr)?.toString()?.let {
                    request = request.newBuilder().url(it).build()
                    response.close()
                    response = chain.proceed(request)
                } ?: break
            } else {
                break
            }
        }
        return response
    }

}
