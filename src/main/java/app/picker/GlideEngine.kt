/*
 * Implements the picker's ImageEngine as a stateless singleton that loads each URL into its
 * ImageView through Glide with the given context.
 */
package app.picker

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.luck.picture.lib.engine.ImageEngine

/**
 * The media picker's image engine: loads the picker's pictures with Glide.
 */
object GlideEngine : ImageEngine {
    /**
     * Returns the same object on every call.
     */
    @JvmStatic
    fun createGlideEngine(): GlideEngine = this

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }
}
