/*
 * Lazily builds and caches two Retrofit instances, one rooted at /api/v1/mop/ and one at
 * /api/v2/mop/, guarded by a shared lock and using the same interceptor chain. scopeOf returns
 * Scopes backed by the v1 instance and scopedOf returns Scopes backed by v2; the scope name is not
 * used. reset drops both caches, so the next service lookup rebuilds them from the current
 * configuration.
 */
package com.syvonix.lib.applet.net2

import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinAppConfig
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.modules.ext.addHttpLoggingInterceptor
import com.syvonix.lib.applet.modules.ext.defaultIfEmpty
import com.syvonix.lib.applet.modules.ext.sslSocketCompat
import java.util.concurrent.TimeUnit

/**
 * 存储网络类的单例
 */
object ServiceLocator {

    @Volatile
    private var retrofitV1: Retrofit? = null
    @Volatile
    private var retrofitV2: Retrofit? = null
    private val lock = Any()

    /**
     * The volatile read skips the lock once the instance is built. The second read inside the lock
     * stops two threads from both creating an instance.
     */
    private fun lazyRetrofitV1(): Retrofit = retrofitV1 ?: synchronized(lock) {
        retrofitV1 ?: createRetrofit(isV2 = false).also { retrofitV1 = it }
    }

    private fun lazyRetrofitV2(): Retrofit = retrofitV2 ?: synchronized(lock) {
        retrofitV2 ?: createRetrofit(isV2 = true).also { retrofitV2 = it }
    }

    private fun currentConfig(): FinAppConfig? = run {
        if (FinAppEnv.isAppletProcess()) FinAppEnv.finAppConfig else FinAppClient.getFinAppConfig()
    }

    const val ROOT_SCOPE = "root"

    /**
     * The services of one scope, made by the scope's Retrofit.
     */
    class Scope internal constructor(private val retrofit: () -> Retrofit) {
        /**
         * The Retrofit is fetched on every call, so a Scope obtained before reset uses the rebuilt
         * instance afterwards.
         */
        fun <T> get(service: Class<T>): T = retrofit().create(service)
    }

    fun scopeOf(scope: String): Scope = Scope { lazyRetrofitV1() }

    fun scopedOf(scope: String): Scope = Scope { lazyRetrofitV2() }

    fun reset() = synchronized(lock) {
        retrofitV1 = null
        retrofitV2 = null
    }

    private fun createRetrofit(isV2: Boolean): Retrofit {
        val okHttpClient =
            OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(StoreConfigInterceptor())
                .addInterceptor(GzipRequestInterceptor())
                .addHttpLoggingInterceptor(currentConfig()?.isDebugMode == true)
                .sslSocketCompat()
                .build()
        val clientConfig = currentConfig()?.finStoreConfigs?.getOrNull(0)
        return Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl("${defaultIfEmpty(clientConfig?.apiServer, "https://")}${if (isV2) "/api/v2/mop/" else "/api/v1/mop/"}")
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
            .build()
    }

}
