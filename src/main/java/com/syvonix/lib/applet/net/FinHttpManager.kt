/*
 * Sends OkHttp requests asynchronously through one shared manager and routes each outcome to the
 * failure or response callback. request enqueues the call on the client passed in, or on a lazily
 * built default client when none is given. I/O errors go to the failure callback, and every
 * received response, whatever its status code, is wrapped as FinHttpResponse. The default client
 * is built once, on first use, from the app config and the current applet activity. Whatever those
 * hold at that moment stays fixed for the rest of the process.
 */
package com.syvonix.lib.applet.net

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import com.syvonix.lib.applet.interceptor.HostInterceptor
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.ext.setCookieJar
import com.syvonix.lib.applet.modules.ext.sslSocketCompat
import java.io.IOException
import java.util.Vector
import java.util.concurrent.TimeUnit

class FinHttpManager private constructor() {

    private val requests = Vector<Call>()

    /**
     * Always the shared default client; the first access builds it.
     */
    val okhttpClient: OkHttpClient get() = CLIENT_DEFAULT

    fun removeRequest(call: Call) {
        call.cancel()
        requests.remove(call)
    }

    fun request(
        client: OkHttpClient? = null,
        okHttpRequest: Request,
        callback: FinHttpFailureCallback?,
        callback1: FinHttpResponseCallback?
    ): Call {
        // A null client falls back to the default, so a caller can supply a client with its own
        // settings.
        val call = (client ?: CLIENT_DEFAULT).newCall(okHttpRequest)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback?.onFailure(e)
            }

            // Runs for any HTTP status, including 4xx and 5xx; only I/O errors, timeouts and
            // cancellation reach onFailure.
            override fun onResponse(call: Call, response: Response) {
                callback1?.onResponse(FinHttpResponse(response))
            }
        })
        // Returned so the caller can cancel the in-flight call or pass it to removeRequest.
        return call
    }

    fun createRequest(): FinHttpRequest {
        return FinHttpRequest(this)
    }

    companion object {

        /**
         * In seconds, so a stalled connect, write or read each gives up after 100 s.
         */
        private const val TIME_OUT = 100L

        @JvmStatic
        val instance: FinHttpManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FinHttpManager() }

        @JvmStatic
        private val CLIENT_DEFAULT: OkHttpClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            // Applies TIME_OUT to the builder's three timeout settings
            val builder = OkHttpClient.Builder()
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)

            // If reading the config throws, debug logging is simply left off.
            val debugMode = try {
                FinAppEnv.finAppConfig.isDebugMode
            } catch (e: Exception) {
                false
            }


            if (debugMode) {
                // BODY level logs full headers and bodies, so it is added only in debug mode.
                builder.addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
            }

            builder.sslSocketCompat()
            (FinAppEnv.appletActivity as? FinAppHomeActivity)?.let {
                val finAppInfo = it.finAppInfo ?: return@let
                builder.setCookieJar(it, finAppInfo.appId)
                builder.addInterceptor(HostInterceptor(finAppInfo))
            }

            builder.build()
        }
    }
}
