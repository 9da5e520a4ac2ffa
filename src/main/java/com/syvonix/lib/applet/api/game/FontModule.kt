/*
 * Answers two game API calls about fonts: loading a font file from the applet's files and
 * measuring the line height of text. Each handler reads its arguments from a JSON object and
 * replies with an apiOk result carrying a "data" field, or with an apiFailString message. The
 * handler map is built once, when the module is constructed, so the same handler objects,
 * including one shared Paint, serve every call.
 */
package com.syvonix.lib.applet.api.game

import android.graphics.Paint
import android.graphics.Typeface
import com.syvonix.lib.applet.api.apiFailString
import com.syvonix.lib.applet.api.apiOk
import com.syvonix.lib.applet.interfaces.handler.ApiHandler
import com.syvonix.lib.applet.interfaces.handler.JsonObjectApiHandler
import com.syvonix.lib.applet.modules.cache.AppletCacheUtils
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.utils.StreamLoadUtil
import org.json.JSONObject

class FontModule(
        private val host: Host
) : GameModule(host.activity as FinAppHomeActivity) {

    /**
     * One Paint is reused for all requests, and the reset at the start of each call clears the
     * typeface and size left by the previous call.
     */
    private class TextLineHeightHandler : JsonObjectApiHandler() {
        private val paint = Paint()
        override fun invoke(event: String, json: JSONObject): String {
            val fontStyle = json.optString("fontStyle", "normal")
            val fontWeight = json.optString("fontWeight", "normal")
            val fontSize = json.optDouble("fontSize", 16.0)
            val fontFamily = json.optString("fontFamily")
            val text = json.optString("text")

            paint.reset()
            val italic = fontStyle == "italic"
            val bold = fontWeight == "bold"
            // Only the exact strings "italic" and "bold" count. For example, fontStyle "italic"
            // with fontWeight "bold" gives BOLD_ITALIC, while a weight such as "700" stays NORMAL.
            val style = when {
                italic && bold -> Typeface.BOLD_ITALIC
                italic ->  Typeface.ITALIC
                bold -> Typeface.BOLD
                else -> Typeface.NORMAL
            }
            paint.typeface = Typeface.create(fontFamily, style)
            paint.measureText(text)
            paint.textSize = fontSize.toFloat()
            // The line height is the integer font metrics' bottom minus top at the requested size,
            // and it is returned as a string rather than a number.
            return apiOk(event)
                    .put("data", (paint.fontMetricsInt.bottom - paint.fontMetricsInt.top).toString())
                    .toString()
        }
    }

    private fun createTextLineHeightHandler(): ApiHandler = TextLineHeightHandler()

    private val handlers = mapOf<String, ApiHandler>(
            "loadFontSync" to createLoadFontHandler(),
            "getTextLineHeight" to createTextLineHeightHandler()
    )

    override fun getApis(): Map<String, ApiHandler> {
        return handlers
    }

    private fun createLoadFontHandler() = object : JsonObjectApiHandler() {
        override fun invoke(event: String, json: JSONObject): String {
            val path = json.optString("path") ?: return apiFailString(event, "path not found")
            var file = host.appConfig.getLocalFile(activity, path)

            // When the applet is cached, a stream-loaded resource path derived from the configured
            // file replaces that file before the existence check.
            if (AppletCacheUtils.isCached(host.appId)) {
                file = StreamLoadUtil.getStreamLoadedAppletResPath(host, file.absolutePath)
            }

            return if (file.exists()) {
                // The reply's data is whatever loadFontFamily returns for the file.
                val fontFamily = gameManager.loadFontFamily(file)
                apiOk(event)
                        .put("data", fontFamily)
                        .toString()
            } else {
                apiFailString(event, "Font file not exists")
            }
        }
    }
}
