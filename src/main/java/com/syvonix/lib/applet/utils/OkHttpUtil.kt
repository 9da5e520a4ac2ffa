/*
 * Builds, once per host, the OkHttp client an applet's requests go through, and hands out calls
 * from it.
 */
package com.syvonix.lib.applet.utils

import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.ext.addHttpLoggingInterceptor
import com.syvonix.lib.applet.modules.ext.ignoreCertAuth
import com.syvonix.lib.applet.modules.ext.setCookieJar
import com.syvonix.lib.applet.modules.ext.sslSocketCompat
import com.syvonix.lib.applet.net2.HostInterceptor
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

/**
 * The HTTP client of one running applet: its cookies, the domain certificate check of its host
 * (none when the config ignores certificates) and the runtime's timeouts. Built on first use.
 */
class OkHttpUtil(private val host: Host) {

    companion object {
        /**
         * In seconds, applied alike to connect, read and write.
         */
        private const val TIME_OUT = 100L
    }

    /**
     * Built on the first access of client, getOkHttpClient or newCall; Kotlin's lazy synchronises
     * that first build, so concurrent callers share one instance.
     */
    val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
            .readTimeout(TIME_OUT, TimeUnit.SECONDS)
            .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
            .addHttpLoggingInterceptor(host.finAppConfig.isDebugMode)
            .sslSocketCompat()
            .setCookieJar(host.activity, host.finAppInfo.appId)
            .hostnameVerifier(HostInterceptor(host))
            .also {
                // ignoreCertAuth is added only when the config's isIgnoreWebviewCertAuth flag is
                // set.
                if (host.finAppConfig.isIgnoreWebviewCertAuth) {
                    it.ignoreCertAuth()
                }
            }
            .build()
    }

    fun getOkHttpClient(): OkHttpClient = client

    /**
     * Every call shares this one client's connection pool, cookies and timeouts.
     */
    fun newCall(request: Request): Call = client.newCall(request)
}
