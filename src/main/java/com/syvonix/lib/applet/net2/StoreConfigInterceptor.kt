/*
 * Rewrites each outgoing request using a store config passed as JSON in the
 * "fin-applet-store-config-json" header, which is always removed before sending. Without a
 * parseable config, the common headers are added with no arguments. With a config, the common
 * headers get its sdkKey, fingerprint and cryptType, and a non-empty server address replaces the
 * part of the URL before the API path. Every request also gets a "lang" header.
 */
package com.syvonix.lib.applet.net2

import com.syvonix.lib.applet.client.FinStoreConfig
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.ext.addCommonHeaders
import com.syvonix.lib.applet.utils.LocaleManager

/**
 * 拦截 Retrofit 请求，注入sdkKey、fingerprint、cryptType
 */
class StoreConfigInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val oldRequest = chain.request()
        var newRequest = oldRequest.newBuilder()
        val storeConfigStr = oldRequest.header("fin-applet-store-config-json")
        val clientConfig = try {
            gSon.fromJson(storeConfigStr, FinStoreConfig::class.java)
        } catch (e: Exception) {
            null
        }
        newRequest.removeHeader("fin-applet-store-config-json")
        if (clientConfig == null) {
            newRequest = newRequest.addCommonHeaders()
        } else {
            val encodedPath = oldRequest.url().encodedPath()
            val apiServer = if (encodedPath.contains("runtime/data-report/apm/private")) {
                clientConfig.apmServer
            } else {
                clientConfig.apiServer
            }
            if (apiServer.isNullOrEmpty()) {
                newRequest = newRequest.addCommonHeaders(
                    clientConfig.sdkKey,
                    clientConfig.fingerprint,
                    clientConfig.cryptType
                )
            } else {
                val oldUrl = oldRequest.url().toString()
                val tempValue = oldUrl.substringBefore("/api/v1/mop/", oldUrl.substringBefore("/api/v2/mop/"))
                val url = oldUrl.replace(tempValue, apiServer)
                val httpUrl = HttpUrl.parse(url)
                newRequest.addCommonHeaders(
                    clientConfig.sdkKey,
                    clientConfig.fingerprint,
                    clientConfig.cryptType
                )
                // If the rewritten URL cannot be parsed, the request keeps its original URL.
                if (httpUrl != null) {
                    newRequest.url(httpUrl)
                }
            }
        }
        val response = chain.proceed(newRequest.header("lang", LocaleManager.getLang()).build())
        return response
    }
}
