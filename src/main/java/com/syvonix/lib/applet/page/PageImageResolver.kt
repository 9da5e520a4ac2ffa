package com.syvonix.lib.applet.page

import android.content.Context
import android.webkit.URLUtil
import com.syvonix.lib.applet.appletdir.AbsAppletDirProvider
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.modules.cache.AppletCacheUtils
import com.syvonix.lib.applet.modules.ext.encodeFileToBase64
import com.syvonix.lib.applet.modules.ext.extractFileExtension
import com.syvonix.lib.applet.modules.imageloader.FileCallback
import com.syvonix.lib.applet.modules.imageloader.ImageLoader
import com.syvonix.lib.applet.utils.StreamLoadUtil
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.IOException

internal class PageImageResolver(private val appConfig: AppConfig, private val pageCore: PageCore) {
    private val context: Context by lazy(pageCore::getContext)

    /**
     * Always answers the callbackId exactly once, and sends an empty result when the input is
     * missing, blank, not JSON, or the file cannot be read.
     */
    fun loadImage(callbackId: String, data: String?) {
        // 将图片结果回传给页面
        fun sendImageData(src: String? = null, type: String? = null, base64: String? = null) {
            // With no arguments this yields "data:image/null;base64,null", because null is written
            // into the string template.
            val json = JSONObject().put("src", src).put("data", "data:image/$type;base64,$base64")
            pageCore.sendToPageView(callbackId, json.toString())
        }

        if (data.isNullOrBlank()) {
            sendImageData()
            return
        }

        try {
            val json = JSONObject(data)
            val src = json.optString("src")
            if (src.isNullOrBlank()) {
                sendImageData(src)
                return
            }
            val type = src.extractFileExtension()
            // Network images are loaded asynchronously, and the reply arrives later from the
            // loader's callback.
            if (URLUtil.isNetworkUrl(src)) {
                ImageLoader.get(context).load(src, object : FileCallback {
                    override fun onLoadSuccess(r: File) {
                        val base64 = r.encodeFileToBase64()
                        sendImageData(src, type, base64)
                    }

                    override fun onLoadFailure() {
                        sendImageData(src, type)
                    }
                })
                return
            }

            val filePath = if (src.startsWith("finfile://")) {
                AbsAppletDirProvider
                    .convertFinFilePath(context, appConfig, src)
            } else {
                val sourceDir = appConfig.getMiniAppSourcePath(context)
                // The leading slash is removed so that "/img/a.png" is read from inside the source
                // dir instead of being treated as an absolute path.
                val sourceFilePath = sourceDir + src.removePrefix("/")
                // Paths such as "../../x" that end up outside the source directory are refused,
                // and only the src and type are sent back.
                if (!isInsideDir(sourceDir, sourceFilePath)) {
                    sendImageData(src, type)
                    return
                }

                if (AppletCacheUtils.isStreamLoadEnabled(appConfig.appId)) {
                    StreamLoadUtil.preload(pageCore.getHost(), src)
                }

                sourceFilePath
            }

            val r = File(filePath)
            val base64 = r.encodeFileToBase64()
            sendImageData(src, type, base64)
        } catch (ignored: JSONException) {
            sendImageData()
        }
    }

    private fun isInsideDir(baseDir: String, path: String): Boolean {
        return try {
            val base = File(baseDir).canonicalFile
            val target = File(path).canonicalFile
            // The separator is appended so that "/base2/x" is not taken to be inside "/base".
            target == base || target.path.startsWith(base.path + File.separator)
        } catch (e: IOException) {
            false
        }
    }

}
