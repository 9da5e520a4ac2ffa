/*
 * Configures OkHttp clients and requests for the applet runtime: optional body logging, TLS built
 * on the platform's default trust manager and hostname verifier, and a cookie jar chosen per
 * appId. Cookie jars live in one process-wide map that is created lazily on first use.
 * setCookieJar goes through the synchronized getCookieJar, so each appId gets a single jar that
 * every later client reuses. addCommonHeaders adds the configured global headers first and then
 * the SDK headers, and because addHeader appends, calling it twice on one builder repeats every
 * header.
 */
package com.syvonix.lib.applet.modules.ext

import android.content.Context
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import com.syvonix.lib.applet.main.AppConfigHolder
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.network.cookie.AppCookieJar
import com.syvonix.lib.applet.network.cookie.AppCookieJarImpl
import com.syvonix.lib.applet.network.cookie.cache.InMemoryCookieStore
import com.syvonix.lib.applet.rest.cookiejar.persistence.CookiePersistence
import com.syvonix.lib.applet.utils.AppVersionUtils
import java.security.GeneralSecurityException
import java.security.KeyStore
import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

//日志请求http拦截器工具类

inline fun OkHttpClient.Builder.addHttpLoggingInterceptor(enableHttpLog: Boolean, level: HttpLoggingInterceptor.Level = HttpLoggingInterceptor.Level.BODY): OkHttpClient.Builder {
    return apply {
        if (enableHttpLog) {
            // Level defaults to BODY, which logs full request and response bodies; when
            // enableHttpLog is false nothing is added and the builder comes back unchanged.
            addInterceptor(HttpLoggingInterceptor().setLevel(level))
        }
    }
}

fun OkHttpClient.Builder.sslSocketCompat(): OkHttpClient.Builder {
    // Returns the same builder with no settings changed.
    return this
}

fun OkHttpClient.Builder.ignoreCertAuth(): OkHttpClient.Builder {
    // 系统默认的信任管理器
    val trustManager: X509TrustManager
    val socketFactory: SSLSocketFactory
    try {
        val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // Passing a null KeyStore makes the factory fall back to the platform's default trusted
        // certificates.
        tmf.init(null as KeyStore?)
        // The first X509TrustManager is used both for the SSLContext and for OkHttp, which needs
        // the manager that matches the socket factory.
        trustManager = tmf.trustManagers.filterIsInstance<X509TrustManager>().firstOrNull()
            ?: throw GeneralSecurityException("No X509TrustManager available")
        val sc = SSLContext.getInstance("SSL")
        sc.init(null, arrayOf(trustManager), null)
        socketFactory = sc.socketFactory
    } catch (e: GeneralSecurityException) {
        // Checked security failures, including the missing X509 manager case above, reach the
        // caller as an unchecked RuntimeException while the client is being built.
        throw RuntimeException(e)
    }
    val hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()

    sslSocketFactory(socketFactory, trustManager)
    hostnameVerifier(hostnameVerifier)
    return this
}

private object CookieJarMapInitializer : () -> MutableMap<String, AppCookieJar> {
    override fun invoke(): MutableMap<String, AppCookieJar> = mutableMapOf()
}

fun OkHttpClient.Builder.setCookieJar(context: Context, appId: String): OkHttpClient.Builder {
    FLog.i("OkHttp", "setCookieJar appId:$appId")
    cookieJar(getCookieJar(context, appId))
    return this
}

/**
 * lazy with no mode argument is synchronized, so the map is created once even when several threads
 * touch it first at the same time.
 */
private val cookieJarMapHolder = lazy(CookieJarMapInitializer)

/**
 * Every call returns the same mutable map that getCookieJar fills.
 */
fun getCookieJarMap(): MutableMap<String, AppCookieJar> {
    return cookieJarMapHolder.value
}

@Synchronized
private fun getCookieJar(context: Context, appId: String): AppCookieJar {
    var cookieJar = getCookieJarMap()[appId]
    if (cookieJar == null) {
        cookieJar =
            AppCookieJarImpl(appId, InMemoryCookieStore(), CookiePersistence(context))
        getCookieJarMap()[appId] = cookieJar
    }

    return cookieJar
}

fun Request.Builder.addNonBlankHeader(name: String, value: String?): Request.Builder {
    // Null, empty and whitespace-only values such as "  " leave the builder untouched.
    if (value == null || value.isBlank()) return this
    return addHeader(name, value)
}

fun Request.Builder.addCommonHeaders(sdkKey: String? = null, fingerprint: String? = null, encryptionType: String? = null): Request.Builder {
    // Global headers from the app config go first, skipping entries whose key or value is null or
    // empty; a header name set here and again below is sent twice.
    AppConfigHolder.config?.header?.filter { !it.key.isNullOrEmpty() && !it.value.isNullOrEmpty() }?.forEach {
        addHeader(it.key, it.value)
    }
    // sdkKey is always sent, passed through nullToEmpty, and a null encryptionType is sent as
    // "MD5" while any given value is sent as it is.
    return addHeader("mop-sdk-key", sdkKey.nullToEmpty())
        .addHeader("mop-sdk-version", "android_2.47.5")
        .addHeader("mop-encryption-type", if (encryptionType == null) {
            "MD5"
        } else {
            encryptionType!!
        })
        .addHeader("Connection", "close")
        .addNonBlankHeader("mop-sdk-fingerprint", fingerprint)
        .run {
            // The app version header is added only when AppVersionUtils.version() has text;
            // otherwise the chain returns the builder as it was.
            if (AppVersionUtils.version().hasText()) {
                addNonBlankHeader("mop-app-version", AppVersionUtils.version())
            } else {
                this
            }
        }
}
