/*
 * Holds one shared OkHttpClient with default settings, built on the first getDefault call and
 * reused afterwards; the other methods return separate new clients or builders.
 */
package com.nornezo.net

import kotlin.jvm.JvmStatic
import okhttp3.OkHttpClient

object WasuOkHttp {

    private var defaultClient: OkHttpClient? = null

    @JvmStatic
    @Synchronized
    fun getDefault(): OkHttpClient {
        return defaultClient?.run { this } ?: OkHttpClient.Builder().build().apply {
            defaultClient = this
        }
    }

    @JvmStatic
    @Synchronized
    fun newOkHttpClient(builder: OkHttpClient.Builder): OkHttpClient {
        return builder.build()
    }
    @JvmStatic
    @Synchronized
    fun newDefaultBuilder(): OkHttpClient.Builder {
        return OkHttpClient.Builder()
    }

}
