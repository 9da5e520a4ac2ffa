/*
 * Builds one shared HTTP client and an ApiService2 implementation, then turns each CacheRequest
 * into a call on it. The request method stamps a request id into the params and picks a verb
 * method from request.type. Each verb method hands request.subscribeScheduler and
 * request.observeScheduler to its chain, runs the body through response.parser and forwards every
 * callback to response.listener. The client must exist before api is built, and the order of the
 * two init blocks ensures this. The blocking get overload skips the listener and returns the
 * parsed object directly.
 */
package app.network

import com.google.gson.GsonBuilder
import com.zenbefen.android.lib_base.util.GsonTypeAdapterFactory
import com.zenbefen.android.lib_repository.external.HttpRequestType
import ij.s_2
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import je.b_2
import jj.g_2
import ke.f_2
import ke.j_2
import lj.k_2
import mi.b0_2
import mi.v_2
import mi.x_2
import mi.z_2
import cache.CacheManager
import http.CacheRequest
import http.CacheTarget
import app.util.JsonUtils
import interceptor.RequestInterceptor
import log.Logger2

/**
 * As a Kotlin object, client and api are built once, on the first access to ApiClient.
 */
object ApiClient {
    const val connectTimeout = 50000L
    const val readTimeout = 50000L
    const val writeTimeout = 50000L
    lateinit var client: x_2

    /**
     * This block runs before the api block below, which reads client. Swapping the two blocks
     * would read an uninitialised lateinit and throw.
     */
    init {
        val unit = TimeUnit.SECONDS
        // RequestInterceptor is attached to client. The three timeouts are passed with
        // TimeUnit.SECONDS as their unit.
        client = x_2.a_2().a(RequestInterceptor()).d(connectTimeout, unit).N(readTimeout, unit)
            .e0(writeTimeout, unit)
            .b()
    }

    lateinit var api: ApiService2

    init {
        // The service is built over client with a fixed base address, and its Gson registers
        // GsonTypeAdapterFactory.
        api = s_2.b_2().g(client).c("http://api-dev.example")
            .a(g_2.d())
            .b(k_2.a())
            .b(kj.a_2.b(GsonBuilder().registerTypeAdapterFactory(GsonTypeAdapterFactory()).g().b())).e()
            .b(ApiService2::class.java)
    }

    fun <R> request(request: CacheRequest, response: CacheTarget<R>) {
        // 为每个请求附加唯一的请求 id
        request.params["xy_req_id"] =
            System.currentTimeMillis()
                .toString() + CacheManager.instance.requestIdSuffix() + "0"
        // Types with no branch fall into the empty else, so no listener callback fires for them.
        when (request.type) {
            HttpRequestType.GET -> get(request, response)
            HttpRequestType.POST -> post(request, response)
            HttpRequestType.DELETE -> delete(request, response)
            HttpRequestType.POST_JSON -> postJson(request, response)
            HttpRequestType.POST_MULTIPART -> postMultipart(request, response)
            HttpRequestType.DOWNLOAD -> download(request, response)
            else -> {}
        }
    }

    /**
     * Forwards one percentage to the listener. download calls this from a separate chain for each
     * step.
     */
    private fun <T> reportProgress(response: CacheTarget<T>, progress: Int) {
        response.listener.onProgress(progress)
    }

    /**
     * Streams request.url into response.fileName inside response.directory, creating the directory
     * when it is absent, and emits the finished File.
     */
    fun <T> download(request: CacheRequest, response: CacheTarget<T>) {
        // Holds only the latest progress chain. Each new percentage overwrites it, and onComplete
        // disposes whichever chain is held at that point.
        var reportDisposable: le.b_2? = null
        api.download(request.url)
            .t(request.subscribeScheduler)
            .m(request.subscribeScheduler)
            .l {
                // When this is zero or below, progress reporting is turned off further down while
                // the file is still written.
                val contentLength = it.contentLength()
                val dir = File(response.directory)
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                // FileOutputStream truncates an existing file of this name, so a repeated download
                // replaces it.
                val file = File(dir, response.fileName)
                // use closes both streams even when a read or write throws, and the exception then
                // reaches onError.
                it.byteStream().use { inputStream ->
                    FileOutputStream(file).use { fos ->
                        val buffer = ByteArray(1024)
                        var len: Int
                        var total = 0L
                        var lastProgress = -1
                        // Copies in 1024-byte chunks. len holds the count from each read, and -1
                        // ends the loop.
                        while (inputStream.read(buffer).also { len = it } != -1) {
                            fos.write(buffer, 0, len)
                            total += len
                            if (contentLength > 0) {
                                // Integer percentage: with contentLength 2048, two reads of 1024
                                // bytes give 50 and then 100.
                                val progress = (total * 100 / contentLength).toInt()
                                // 避免频繁回调，重复进度不回调
                                if (progress >= lastProgress + 1) {
                                    // lastProgress starts at -1, so 0 percent is reported. After
                                    // that a step is reported only when the percentage rises by at
                                    // least one.
                                    lastProgress = progress
                                    Logger2.instance.log("计算下载进度 (百分比) = $progress")
                                    // Each report runs through its own f_2 chain with b_2.e(),
                                    // apart from the download chain itself.
                                    reportDisposable =
                                        f_2.k(progress).m(b_2.e())
                                            .q {
                                                reportProgress(response, it)
                                            }
                                }
                            }
                        }
                        // The file is returned from inside both use blocks, so the streams close
                        // as the lambda exits.
                        return@l file
                    }
                }
            }
            .m(request.observeScheduler)
            .a(object : j_2<File> {
                override fun onComplete() {
                    response.listener.onComplete()
                    // The last progress chain is disposed only after the listener has seen
                    // completion.
                    reportDisposable?.dispose()
                }

                override fun onNext(file: File) {
                    response.listener.onNext(file)
                }

                override fun onError(e: Throwable) {
                    response.listener.onError(e)
                }

                // The Disposable is not stored. The listener only learns that the subscription
                // began.
                override fun onSubscribe(d: le.b_2) {
                    response.listener.onSubscribe()
                }
            })
    }

    /**
     * Sends params as query parameters with the literal "token" as access_token. When
     * request.isReturnSource is set, the parser gets the raw body object instead of its text.
     */
    fun <T> get(request: CacheRequest, response: CacheTarget<T>) {
        api.get("token", request.url, request.params)
            .t(request.subscribeScheduler)
            .m(request.observeScheduler)
            .l {
                // A body that is exactly the four characters "[]" with quotes becomes the two
                // characters [], so the parser receives an array rather than a string.
                response.parser.apply(if (request.isReturnSource) it else it.string().let { str ->
                    // 处理特殊情况
                    if (str == "\"[]\"") "[]" else str
                })
            }
            .a(object : j_2<Any> {
                override fun onComplete() {
                    response.listener.onComplete()
                }

                override fun onNext(t: Any) {
                    response.listener.onNext(t)
                }

                override fun onError(e: Throwable) {
                    response.listener.onError(e)
                }

                override fun onSubscribe(b: le.b_2) {
                    response.listener.onSubscribe()
                }

            })
    }

    /**
     * Synchronous form of get. It applies neither of the request's schedulers nor its listener,
     * and it returns the body parsed into clazz.
     */
    fun <T> get(request: CacheRequest, clazz: Class<T>): T {
        val observable = api.get("token", request.url, request.params)
        var body: b0_2? = null
        try {
            // Blocks the calling thread until the first emission. A failure is logged and then
            // thrown on to the caller.
            body = observable.b()
        } catch (exception: Exception) {
            Logger2.instance.error(exception)
            throw exception
        }
        // With no body the result is the empty object "{}", so the caller gets whatever fromJson
        // makes of that.
        var result = body?.string() ?: "{}"
        // 处理特殊情况
        if (result == "\"[]\"") result = "[]"
        // Nothing here catches a parse failure, so any exception from fromJson reaches the caller.
        return JsonUtils.instance.fromJson(result, clazz)
    }

    /**
     * Sends params as form fields. Unlike get, the parser always receives the body text.
     */
    fun <T> post(request: CacheRequest, response: CacheTarget<T>) {
        api.post("token", request.url, request.params)
            .t(request.subscribeScheduler)
            .m(request.observeScheduler)
            .l {
                response.parser.apply(it.string())
            }
            .a(object : j_2<Any> {
                override fun onComplete() {
                    response.listener.onComplete()
                }

                override fun onNext(t: Any) {
                    response.listener.onNext(t)
                }

                override fun onError(e: Throwable) {
                    response.listener.onError(e)
                }

                override fun onSubscribe(d: le.b_2) {
                    response.listener.onSubscribe()
                }
            })
    }

    fun <T> postJson(request: CacheRequest, response: CacheTarget<T>) {
        // params are copied into extras, so params win on a shared key and the request id travels
        // in the JSON. extras stays changed after the call.
        request.extras.putAll(request.params)
        val body = request.extras.run {
            // The whole extras map becomes one JSON text, sent with the type string
            // application/json.
            z_2.b(JsonUtils.instance.toJson(this), v_2.e.b("application/json"))
        }
        api.postJson("token", request.url, body)
            .t(request.subscribeScheduler)
            .m(request.observeScheduler)
            .l {
                response.parser.apply(it.string())
            }
            .a(object : j_2<Any> {
                override fun onComplete() {
                    response.listener.onComplete()
                }

                override fun onNext(t: Any) {
                    response.listener.onNext(t)
                }

                override fun onError(e: Throwable) {
                    response.listener.onError(e)
                }

                override fun onSubscribe(d: le.b_2) {
                    response.listener.onSubscribe()
                }
            })
    }

    /**
     * Uses request.headers instead of the token header, and each params entry becomes its own
     * part.
     */
    fun <T> postMultipart(request: CacheRequest, response: CacheTarget<T>) {
        api.postMultipart(request.headers, request.url, request.params)
            .t(request.subscribeScheduler)
            .m(request.observeScheduler)
            .l {
                response.parser.apply(it.string())
            }
            .a(object : j_2<Any> {
                override fun onComplete() {
                    response.listener.onComplete()
                }

                override fun onNext(t: Any) {
                    response.listener.onNext(t)
                }

                override fun onError(e: Throwable) {
                    response.listener.onError(e)
                }

                override fun onSubscribe(d: le.b_2) {
                    response.listener.onSubscribe()
                }
            })
    }

    /**
     * Sends params as the body of a DELETE. The callbacks are forwarded as in the other verbs.
     */
    fun <T> delete(request: CacheRequest, response: CacheTarget<T>) {
        api.delete("token", request.url, request.params)
            .t(request.subscribeScheduler)
            .m(request.observeScheduler)
            .l {
                response.parser.apply(it.string())
            }
            .a(object : j_2<Any> {
                override fun onSubscribe(d: le.b_2) {
                    response.listener.onSubscribe()
                }

                override fun onNext(t: Any) {
                    response.listener.onNext(t)
                }

                override fun onError(e: Throwable) {
                    response.listener.onError(e)
                }

                override fun onComplete() {
                    response.listener.onComplete()
                }

            })
    }
}
