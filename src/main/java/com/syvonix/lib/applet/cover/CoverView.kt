/*
 * Builds an image cover. CoverView is the view group, and its CoverImageAdapter holds the
 * ImageView, turns the icon path into a loadable URL and reports the bitmap's pixel size through
 * the view's SizeListener. The public constructor attaches at once, so a new CoverView is already
 * in its parent with its first params applied.
 */
package com.syvonix.lib.applet.cover

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.FrameLayout
import android.widget.ImageView
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.imageloader.BitmapCallback
import com.syvonix.lib.applet.modules.imageloader.ImageLoader
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.page.components.coverview.model.CoverParams

/** A cover-image: the picture its params' iconPath names, whose size goes to the [SizeListener] once it loaded. */
@SuppressLint("ViewConstructor")
internal class CoverView private constructor(
    context: Context,
    host: Host,
    override val callback: ICover.TouchCallback?,
    sizeListener: SizeListener?
) : CoverViewGroup<CoverImageAdapter>(context) {

    /**
     * Set in the primary constructor, so it exists before attach runs in the public constructor's
     * body; the lambda passes this view along, and a null listener means the size is dropped.
     */
    override val coverAdapter = CoverImageAdapter(context, this, host) { w, h -> sizeListener?.onSizeChanged(this, w, h) }

    constructor(
        context: Context,
        host: Host,
        parent: FrameLayout,
        coverParams: CoverParams,
        pageCore: PageCore?,
        callback: ICover.TouchCallback?,
        sizeListener: SizeListener?
    ) : this(context, host, callback, sizeListener) {
        attach(parent, coverParams, pageCore)
    }

    interface SizeListener {
        fun onSizeChanged(coverImage: CoverView, w: Int, h: Int)
    }
}

/** Shows a cover's image: a network or data URL as it is, any other path as the applet's file. */
internal class CoverImageAdapter(
    context: Context,
    cover: CoverView,
    private val host: Host,
    private val onLoad: (w: Int, h: Int) -> Unit
) : CoverBase(context, cover, cover) {

    /**
     * FIT_XY stretches the bitmap to the cover's size whatever its aspect ratio.
     */
    private val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_XY }

    private var iconPath: String? = null

    override fun addContentView(contentView: FrameLayout) {
        contentView.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun applyParams(coverParams: CoverParams) {
        val path = coverParams.iconPath
        // An update with the same picture keeps the one shown.
        if (path.isNullOrEmpty() || path == iconPath) return
        // Stored before the load finishes, so the same path sent again is skipped while it loads
        // or after it fails.
        iconPath = path
        // Network and data URLs go to the loader unchanged; a path such as "images/a.png" becomes
        // the applet's absolute local file path.
        val url = if (URLUtil.isNetworkUrl(path) || path.startsWith("data:")) path
        else host.appConfig.getLocalFileAbsolutePath(context, path)
        ImageLoader.get(context).load(url, object : BitmapCallback {
            override fun onLoadSuccess(r: Bitmap) {
                imageView.setImageBitmap(r)
                onLoad(r.width, r.height)
            }

            // A failed load keeps the previous image and never calls onLoad.
            override fun onLoadFailure() {
            }
        })
    }
}
