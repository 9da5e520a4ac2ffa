package com.syvonix.lib.applet.modules.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.widget.ImageView
import com.syvonix.lib.applet.utils.Md5Utils
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.util.concurrent.Executors

/**
 * Loads images for the runtime from a local path, a file:// or data: URL, or http(s) (kept in a disk
 * cache under the cache dir), and answers on the main thread.
 */
class ImageLoader private constructor(private val context: Context) {

    private val cacheDir = File(context.cacheDir, "fin_image_cache")

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The cached file of a network image, or null when it has not been loaded yet.
     */
    fun getDiskCacheFile(url: String?): File? {
        if (url.isNullOrEmpty()) return null
        val file = File(cacheDir, Md5Utils.md5(url))
        return if (file.isFile) file else null
    }

    /**
     * Drops the image of [url] from the memory cache; this loader decodes from its disk cache on
     * each load and keeps no bitmaps in memory, so there is nothing to drop.
     */
    fun removeMemoryCache(url: String?) {
    }

    fun load(url: String?, callback: BitmapCallback) {
        fetch(url, { file ->
            val bitmap = BitmapFactory.decodeFile(file.absolutePath)
            mainHandler.post { if (bitmap != null) callback.onLoadSuccess(bitmap) else callback.onLoadFailure() }
        }, { mainHandler.post { callback.onLoadFailure() } })
    }

    fun load(url: String?, callback: FileCallback) {
        fetch(url, { file -> mainHandler.post { callback.onLoadSuccess(file) } }, { mainHandler.post { callback.onLoadFailure() } })
    }

    private fun fetch(url: String?, onFile: (File) -> Unit, onFail: () -> Unit) {
        if (url.isNullOrEmpty()) {
            onFail()
            return
        }
        executor.execute {
            try {
                val file = when {
                    url.startsWith("http://") || url.startsWith("https://") -> download(url)
                    url.startsWith("data:") -> decodeDataUrl(url)
                    url.startsWith("file://") -> File(url.removePrefix("file://"))
                    else -> File(url)
                }
                if (file != null && file.isFile) onFile(file) else onFail()
            } catch (e: Exception) {
                onFail()
            }
        }
    }

    private fun download(url: String): File? {
        getDiskCacheFile(url)?.let { return it }
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            val body = response.body()
            if (!response.isSuccessful || body == null) return null
            cacheDir.mkdirs()
            val target = File(cacheDir, Md5Utils.md5(url))
            val temp = File.createTempFile(target.name, ".tmp", cacheDir)
            temp.outputStream().use { out -> body.byteStream().use { it.copyTo(out) } }
            return if (temp.renameTo(target)) target else null
        }
    }

    private fun decodeDataUrl(url: String): File? {
        val comma = url.indexOf(',')
        if (comma < 0 || !url.substring(0, comma).endsWith(";base64")) return null
        cacheDir.mkdirs()
        val target = File(cacheDir, Md5Utils.md5(url))
        if (!target.isFile) {
            target.writeBytes(Base64.decode(url.substring(comma + 1), Base64.DEFAULT))
        }
        return target
    }

    companion object {
        private val executor = Executors.newFixedThreadPool(3)

        private val client by lazy { OkHttpClient() }

        @Volatile
        private var instance: ImageLoader? = null

        @JvmStatic
        fun get(context: Context): ImageLoader =
            instance ?: synchronized(this) {
                instance ?: ImageLoader(context.applicationContext).also { instance = it }
            }
    }
}

/**
 * Shows the image at url in the view once it has loaded; nothing changes when it cannot be loaded.
 */
fun loadImage(context: Context, imageView: ImageView, url: String?) {
    ImageLoader.get(context).load(url, object : BitmapCallback {
        override fun onLoadSuccess(r: Bitmap) {
            imageView.setImageBitmap(r)
        }

        override fun onLoadFailure() {
        }
    })
}
