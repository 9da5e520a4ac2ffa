/*
 * Loads images into ImageView targets through Glide from a URL, a local file path, a File or a
 * resource id, applying one shared RequestOptions by default. loadImage routes a path by its
 * prefix to loadUrl or loadLocalFile, and loadLocalFile hands existing files on to loadFile. The
 * shared options sit in a lateinit field, so setOptions must run before any call that relies on
 * the default options argument.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestOptions
import app.config.AppVariables as Variable
import app.log.Logger2
import java.io.File

class ImageOptions {
    companion object {
        /**
         * Read as the default for every load method's options parameter; reading it before
         * setOptions has assigned it throws UninitializedPropertyAccessException.
         */
        private lateinit var options: RequestOptions

        /**
         * A finishing Activity skips the load entirely. A non-null options is applied on top of
         * the request, while null leaves Glide's defaults, and any exception while building or
         * starting the request is logged rather than rethrown.
         */
        fun loadFile(context: Context, file: File, imageView: ImageView, options: RequestOptions? = ImageOptions.options) {
        if (isContextUnusable(context)) {
            return
        }
        try {
            val builder: RequestBuilder<Drawable> = Glide.with(context).load(file)
            if (options != null) {
                builder.apply(options)
            }
            builder.into(imageView)
        } catch (e: Exception) {
            Logger2.logException("ImageUtil", e)
        }
    }

        fun loadImage(
            context: Context,
            path: String,
            imageView: ImageView,
            options: RequestOptions? = ImageOptions.options
        ) {
            // Any path beginning with http, which includes https, is fetched over the network;
            // everything else is treated as a file-system path.
            if (path.startsWith("http")) { //是否是以 指定的内容开头的
                loadUrl(context, path, imageView, options)
            } else {
                loadLocalFile(context, path, imageView, options)
            }
        }

        fun loadLocalFile(context: Context, path: String, imageView: ImageView, options: RequestOptions? = ImageOptions.options) {
            val file = File(path)
            Logger2.log("ImageUtil", "加载图片: $path")
            // A missing file is skipped after the log line, leaving the ImageView showing whatever
            // it had before.
            if (file.exists()) {
                loadFile(context, file, imageView, options)
            }
        }

fun loadUrl(
    context: Context,
    url: String,
    imageView: ImageView,
    options: RequestOptions? = ImageOptions.options
) {
    if (isContextUnusable(
            context
        )
    ) {
        return
    }
    try {
        var builder = LazyHeaders.Builder()
        // The Referer header is attached only when the configured value is non-blank, so an empty
        // or whitespace-only value sends no header.
        if (!Variable.referer().isBlank()) {
            builder = builder.addHeader("Referer", Variable.referer())
        }
        val glideUrl: GlideUrl = GlideUrl(url, builder.build())
        val requestBuilder: RequestBuilder<Drawable> = Glide.with(context).load(glideUrl)
        if (options != null) {
            requestBuilder.apply(options)
        }
        requestBuilder.into(imageView)
    } catch (e: Exception) {
        Logger2.logException(
            "ImageUtil",
            e
        )
    }
}

        fun loadResource(
            context: Context, @DrawableRes @RawRes resId: Int, imageView: ImageView,
            options: RequestOptions? = ImageOptions.options
        ) {
            if (isContextUnusable(context)) {
                return
            }
            val builder: RequestBuilder<Drawable> = Glide.with(context).load(resId)
            if (options != null) {
                builder.apply(options)
            }
            builder.into(imageView)
        }

        /**
         * Replaces the shared default used by every later call that omits the options argument.
         */
        fun setOptions(options: RequestOptions) {
            ImageOptions.options = options
        }

        /**
         * Returns true for null or for an Activity that is finishing; any other Context, such as
         * an application context, counts as usable.
         */
        fun isContextUnusable(context: Context?): Boolean {
            // 防止Glide：You cannot start a load for a destroyed activity
            return context == null || context is Activity && context.isFinishing
        }
    }
}
