/*
 * Builds a native view to lay over a HogeWebView for one render item and tags it "render_" plus
 * the item name so a later call can find it. An image item takes its URL from the imgIndex entry
 * of a JSON array of image models, falls back to the item's src, and loads the picture with Glide.
 * A text item shows the preset value stored under the item's name.
 */
package com.zenbefen.android.comp_webview.utils

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.zenbefen.android.comp_webview.view.HogeWebImageView
import com.zenbefen.android.hoowebsdk.webview.framework.external.HogeWebView
import com.zenbefen.android.lib_architecture.model.ImageRenderModel
import com.zenbefen.android.lib_hogeview.model.RenderBeanItem
import app.util.JsonUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * Makes the native view a page asks for over itself: an image from the page's preset image data, or a text
 * from its preset values. A view already placed for the same name is reused, so a repeated call moves it.
 */
object RenderViewUtil {

    fun createView(
        webView: HogeWebView,
        item: RenderBeanItem,
        presetData: JSONObject,
        imgIndex: Int,
        imageDataJson: String,
        width: Int,
        height: Int
    ): View? {
        val tag = "render_" + item.name
        // The found view is returned as it is; its content is not refreshed from the new
        // arguments.
        webView.findViewWithTag<View>(tag)?.let { return it }
        return when (item.type) {
            "image" -> {
                // Malformed image JSON becomes an empty array, so optJSONObject returns null and
                // the item's src is used instead.
                val images = try { JSONArray(imageDataJson) } catch (e: Exception) { JSONArray() }
                val model = images.optJSONObject(imgIndex)?.let {
                    JsonUtils.fromJson(it.toString(), ImageRenderModel::class.java)
                }
                val url = model?.url ?: (item.src as? String)
                HogeWebImageView(webView.context).apply {
                    this.tag = tag
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    // With no URL the view stays empty and nothing is loaded.
                    if (!url.isNullOrEmpty()) Glide.with(this).load(url).into(this)
                }
            }
            "text" -> TextView(webView.context).apply {
                this.tag = tag
                // optString gives an empty string when the name is missing.
                text = presetData.optString(item.name)
            }
            else -> null
        }
    }
}
