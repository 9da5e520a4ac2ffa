/*
 * Routes every data request by repository. MMKV reads answer synchronously on the caller's thread,
 * asset and file reads are read and delivered at once, and network requests build an OkHttp call
 * with shared headers and run either inline or on a pooled thread. Every path ends in deliver,
 * which passes through values already of the target type or runs the target's mapper. It then
 * calls onNext and onComplete, or onError. init must run first, because it sets the context for
 * asset reads and initializes MMKV.
 */
package app.cache

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.http.Observer
import app.http.CacheRequest
import app.http.CacheTarget
import com.tencent.mmkv.MMKV
import com.zenbefen.android.lib_architecture.framework.DownloadFileMapper
import com.zenbefen.android.lib_repository.external.HttpRequestType
import com.zenbefen.android.lib_repository.external.Repository
import com.zenbefen.android.lib_repository.mmkv.MmkvRepository
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * The app's one door to stored and remote data: key-value values (MMKV), files, bundled assets and
 * HTTP. Results reach the target's observer on the main thread, after its mapper has turned the
 * raw value (text, file listing or response body) into the target's type.
 */
object CacheManager {

    /**
     * Supplies headers added to every network request, built just before it is sent.
     */
    interface HeaderProvider {
        fun headers(): Map<String, String>
    }

    /**
     * Set only by init; an asset read before init throws UninitializedPropertyAccessException,
     * which reaches the observer's onError.
     */
    private lateinit var appContext: Context
    /**
     * Consulted on every call in registration order; builder.header replaces, so a later
     * provider's header of the same name wins, and request headerParams override them all.
     */
    private val headerProviders = mutableListOf<HeaderProvider>()
    /**
     * A cached pool gives each concurrent async network request a thread and reuses idle ones, so
     * many parallel requests mean many threads.
     */
    private val executor = Executors.newCachedThreadPool()
    private val mainHandler = Handler(Looper.getMainLooper())

    val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    fun init(context: Context) {
        // The application context is kept so that this object holds no Activity; the given context
        // is used only when it has none.
        appContext = context.applicationContext ?: context
        MMKV.initialize(appContext)
    }

    /**
     * Keeps the app signature (stored with the other values).
     */
    fun updateSignature(signature: String?) {
        // A null signature is stored as the empty string, so a cleared signature later reads back
        // as "" rather than as missing.
        put(CacheRequest("app_signature", value = signature ?: ""))
    }

    fun register(provider: HeaderProvider) {
        if (!headerProviders.contains(provider)) headerProviders.add(provider)
    }

    /**
     * Stores the request's value under its key; false when the value is null or of no storable type.
     */
    fun put(request: CacheRequest): Boolean = MmkvRepository.encodeRequest(request)

    /**
     * Reads the key's stored value, or defValue when it is missing or of another type.
     */
    fun <R> get(key: String, clazz: Class<R>, defValue: R): R {
        // This works synchronously because load on MMKV calls the observer before returning. The
        // closure captures the value, and a null value keeps defValue. Example: a missing key with
        // defValue 0 returns 0.
        var result = defValue
        load(CacheRequest(key), CacheTarget(clazz, observer = object : Observer<R> {
            override fun onSubscribe() {}
            override fun onNext(t: R) {
                if (t != null) result = t
            }

            override fun onError(e: Throwable) {}
            override fun onComplete() {}
        }, defValue = defValue))
        return result
    }

    /**
     * Reads a stored value synchronously into the target.
     */
    fun <R> load(request: CacheRequest, target: CacheTarget<R>) {
        // The order is onSubscribe, then onNext or onError, then onComplete; onComplete follows in
        // every case, including after onError.
        target.observer.onSubscribe()
        try {
            MmkvRepository.handleRequest(request, target)
        } catch (e: ClassCastException) {
            // stored under another type: treated as missing
            if (target.defValue != null) target.observer.onNext(target.defValue) else target.observer.onError(e)
        }
        target.observer.onComplete()
    }

    /**
     * Reads from the given repository. Network requests run on a worker thread unless the request
     * is sync; the other repositories answer at once.
     */
    fun <R> execute(request: CacheRequest, target: CacheTarget<R>, repository: Repository) {
        // Only Network may leave the calling thread; the other repositories call the observer
        // before execute returns.
        when (repository) {
            Repository.Mmkv -> load(request, target)
            Repository.Assets, Repository.File -> {
                target.observer.onSubscribe()
                try {
                    // The target's class picks the reading mode: a Map class reads a whole folder,
                    // and a File class (for files only) returns the File itself.
                    val raw = if (repository == Repository.Assets) readAsset(request.key, target.resultClazz)
                    else readFile(request.key, target.resultClazz)
                    deliver(target, raw)
                } catch (e: Exception) {
                    target.observer.onError(e)
                }
            }

            Repository.Network -> {
                val task = Runnable {
                    try {
                        val body = call(request)
                        // The raw value depends on the target. A download with a savePath gives
                        // the saved File. A File or ResponseBody target gets the still-open body.
                        // Any other target gets the body text, read and closed here. Example: a
                        // String target receives the response text.
                        val raw: Any = if (request.type == HttpRequestType.DOWNLOAD && target.savePath != null) save(request, body, target)
                        else if (needsBody(target)) body else body.use { it.string() }
                        // Delivery happens on the main thread unless the request is sync; errors
                        // from call, save or reading the body take the same route to onError.
                        post(request) { deliver(target, raw) }
                    } catch (e: Exception) {
                        post(request) { target.observer.onError(e) }
                    }
                }
                // A sync request runs the whole call on the caller's thread and calls the observer
                // there, so it must not be issued from the main thread. An async request calls
                // onSubscribe on the caller's thread before the task is queued.
                if (request.sync) {
                    target.observer.onSubscribe()
                    task.run()
                } else {
                    target.observer.onSubscribe()
                    executor.execute(task)
                }
            }
        }
    }

    /**
     * Blocking network call; the body text is mapped into clazz (text stays text).
     */
    @Throws(IOException::class)
    fun <R> executeSync(request: CacheRequest, clazz: Class<R>): R? {
        // This throws IOException on a non-2xx status or an empty body. A String class returns the
        // raw text, and any other class is parsed by JsonUtils.fromJson.
        val text = call(request).use { it.string() }
        @Suppress("UNCHECKED_CAST")
        return if (clazz == String::class.java) text as R else app.util.JsonUtils.fromJson(text, clazz)
    }

    private fun post(request: CacheRequest, block: () -> Unit) {
        // Sync requests call the observer inline so its callbacks finish before execute returns.
        if (request.sync) block() else mainHandler.post(block)
    }

    /**
     * A download goes to savePath/saveName; its observer hears the percentage as the bytes come.
     */
    private fun <R> save(request: CacheRequest, body: ResponseBody, target: CacheTarget<R>): File {
        val dir = File(target.savePath!!)
        dir.mkdirs()
        val file = File(dir, target.saveName ?: request.key.substringAfterLast('/'))
        // Each percentage the writer reports is posted separately, so on an async request
        // onProgress arrives on the main thread in order before onNext.
        body.use { DownloadFileMapper.write(it, file) { percent -> post(request) { target.observer.onProgress(percent) } } }
        return file
    }

    /**
     * These two types need the unread body: File for saving and ResponseBody for the caller to
     * consume, so the caller must close it.
     */
    private fun <R> needsBody(target: CacheTarget<R>): Boolean =
        target.resultClazz == File::class.java || target.resultClazz == ResponseBody::class.java

    @Suppress("UNCHECKED_CAST")
    private fun <R> deliver(target: CacheTarget<R>, raw: Any) {
        // The checks run in order. String to String passes through. String to JSONObject is
        // parsed. Any non-String value already of the type passes through, such as a File or the
        // LinkedHashMap from a folder read. Everything else goes through the mapper. A String into
        // a non-String type therefore always uses the mapper.
        val value: R = try {
            if (target.resultClazz == String::class.java && raw is String) raw as R
            else if (target.resultClazz == JSONObject::class.java && raw is String) JSONObject(raw) as R
            else if (target.resultClazz.isInstance(raw) && raw !is String) raw as R
            else target.mapper.apply(raw)
        } catch (e: Exception) {
            target.observer.onError(e)
            return
        }
        // onNext runs in its own try block so that a consumer's exception is not mistaken for a
        // mapping failure; either failure skips onComplete.
        try {
            target.observer.onNext(value)
        } catch (e: Exception) {
            // as with an Rx observer, a failing consumer ends in onError
            target.observer.onError(e)
            return
        }
        target.observer.onComplete()
    }

    private fun readAsset(path: String, clazz: Class<*>): Any {
        val assets = appContext.assets
        // Each entry in the asset folder becomes one map entry keyed by its name without the last
        // extension. Example: "zh.json" becomes "zh", so two files differing only in extension
        // collapse into one, and the later one listed wins.
        if (Map::class.java.isAssignableFrom(clazz)) {
            val map = LinkedHashMap<String, String>()
            for (name in assets.list(path) ?: emptyArray()) {
                val text = assets.open("$path/$name").bufferedReader().use { it.readText() }
                map[name.substringBeforeLast('.')] = text
            }
            return map
        }
        // Any other class reads the asset as UTF-8 text and leaves conversion to deliver.
        return assets.open(path).bufferedReader().use { it.readText() }
    }

    private fun readFile(path: String, clazz: Class<*>): Any {
        val file = File(path.removePrefix("file://"))
        if (Map::class.java.isAssignableFrom(clazz)) {
            val map = LinkedHashMap<String, String>()
            // Only regular files are read, in name order, so the map order is stable. A path that
            // is not a directory lists null and gives an empty map.
            file.listFiles()?.filter { it.isFile }?.sortedBy { it.name }?.forEach {
                map[it.name.substringBeforeLast('.')] = it.readText()
            }
            return map
        }
        // A File target gets the File without checking that it exists; other targets read its
        // text, which throws if it is missing.
        if (clazz == File::class.java) return file
        return file.readText()
    }

    private fun call(request: CacheRequest): ResponseBody {
        // HttpUrl.get throws IllegalArgumentException for a malformed key; execute catches it as a
        // failure and reports it through onError.
        val url = HttpUrl.get(request.key).newBuilder()
        val builder = Request.Builder()
        // Shared headers go first and request headers after, because header replaces and the
        // request's own value must win.
        for (provider in headerProviders) {
            for ((k, v) in provider.headers()) builder.header(k, v)
        }
        for ((k, v) in request.headerParams) builder.header(k, v)
        // GET, DOWNLOAD and DELETE put params in the query string. POST sends a form in the
        // request charset, POST_JSON sends one JSON object and POST_MULTIPART sends form parts. In
        // the bodied types, bodyParams follow params.
        when (request.type) {
            HttpRequestType.GET, HttpRequestType.DOWNLOAD -> {
                for ((k, v) in request.params) url.addQueryParameter(k, v)
                builder.get()
            }

            HttpRequestType.DELETE -> {
                for ((k, v) in request.params) url.addQueryParameter(k, v)
                builder.delete()
            }

            HttpRequestType.POST -> {
                val form = FormBody.Builder(request.charset)
                for ((k, v) in request.params) form.add(k, v)
                for ((k, v) in request.bodyParams) form.add(k, v.toString())
                builder.post(form.build())
            }

            HttpRequestType.POST_JSON -> {
                val json = JSONObject()
                for ((k, v) in request.params) json.put(k, v)
                // bodyParams values go into the JSON unchanged, so a later key overwrites an
                // earlier one from params of the same name.
                for ((k, v) in request.bodyParams) json.put(k, v)
                builder.post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), json.toString()))
            }

            HttpRequestType.POST_MULTIPART -> {
                val multi = MultipartBody.Builder().setType(MultipartBody.FORM)
                for ((k, v) in request.params) multi.addFormDataPart(k, v)
                for ((k, v) in request.bodyParams) {
                    if (v is File) {
                        // A File value is sent as a file part named after the file; every other
                        // value is sent as its toString text.
                        multi.addFormDataPart(k, v.name, RequestBody.create(MediaType.get("application/octet-stream"), v))
                    } else {
                        multi.addFormDataPart(k, v.toString())
                    }
                }
                builder.post(multi.build())
            }
        }
        // execute blocks until headers arrive or the 30-second timeouts expire.
        val response = client.newCall(builder.url(url.build()).build()).execute()
        // A non-2xx status closes the response and throws. Example: a 404 becomes IOException
        // "HTTP 404 for <url>" and reaches onError.
        if (!response.isSuccessful) {
            response.close()
            throw IOException("HTTP ${response.code()} for ${request.key}")
        }
        // The body is returned open, and the caller must close it; execute and executeSync do so
        // with use or by handing it on.
        return response.body() ?: throw IOException("empty body for ${request.key}")
    }
}
