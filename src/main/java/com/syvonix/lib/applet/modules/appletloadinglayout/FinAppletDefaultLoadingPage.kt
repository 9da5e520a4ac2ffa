/*
 * Builds the runtime's default loading page in code rather than from layout resources. In init it
 * fills the base class's loadingLayout with the applet icon, the title and a loading animation,
 * and fills failureLayout with a failure title, a message and a reload button. onUpdate then sets
 * the title and fetches the icon through ImageLoader, and onLoadingFailure sets the two failure
 * texts. Both resource getters return 0, so the base class's inflateLayouts adds nothing on top of
 * these views.
 */
package com.syvonix.lib.applet.modules.appletloadinglayout

import android.content.Context
import android.view.Gravity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.modules.ext.dip
import com.syvonix.lib.applet.modules.imageloader.BitmapCallback
import com.syvonix.lib.applet.modules.imageloader.ImageLoader

/**
 * The runtime's own loading page: the applet's icon and name over a loading animation; on failure
 * the reason and a reload button (R.id.btnFailReload).
 */
open class FinAppletDefaultLoadingPage(context: Context) : IFinAppletLoadingPage(context) {

    /**
     * Stays empty until onUpdate gets an icon URL and the image loader delivers a bitmap.
     */
    private val avatarView = ImageView(context)
    private val titleView = TextView(context).apply { gravity = Gravity.CENTER }
    private val failureTitleView = TextView(context).apply { gravity = Gravity.CENTER }
    private val failureMessageView = TextView(context).apply { gravity = Gravity.CENTER }

    init {
        // One 60dp size, converted to pixels for this device, is used for both the icon and the
        // loading animation, so the two appear as equal squares.
        val size = context.dip(60)
        val loading = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(avatarView, LinearLayout.LayoutParams(size, size))
            addView(titleView)
            // Children of the vertical, centred column appear top to bottom in the order they are
            // added: icon, then title, then animation.
            addView(FinAppletLoadingSurfaceView(context), LinearLayout.LayoutParams(size, size))
        }
        // The column fills loadingLayout, so its centre gravity places the group in the middle of
        // the page.
        loadingLayout.addView(loading, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val failure = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(failureTitleView)
            addView(failureMessageView)
            addView(Button(context).apply {
                // The reload button is given this id and has no click listener here, so it can be
                // looked up by that id.
                id = R.id.btnFailReload
                text = context.getString(R.string.fin_applet_reload)
            })
        }
        failureLayout.addView(failure, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Returning 0 tells the base class's inflateLayouts to inflate nothing, because init has
     * already built this part.
     */
    override fun getLoadingLayoutRes(): Int = 0

    override fun getFailureLayoutRes(): Int = 0

    override fun onUpdate(appTitle: String, appAvatarUrl: String) {
        titleView.text = appTitle
        // An empty URL starts no load and leaves the avatar as it is, but the title is still set
        // above.
        if (appAvatarUrl.isNotEmpty()) {
            ImageLoader.get(context).load(appAvatarUrl, object : BitmapCallback {
                override fun onLoadSuccess(bitmap: android.graphics.Bitmap) {
                    // post hands the bitmap to the view's UI thread, whatever thread the loader
                    // calls back on.
                    post { avatarView.setImageBitmap(bitmap) }
                }

                // A failed load leaves the avatar unchanged, with no placeholder and no retry.
                override fun onLoadFailure() {
                }
            })
        }
    }

    /**
     * Only the texts are set here. failureLayout's visibility is not changed, and the base class
     * hides it from its init onward.
     */
    override fun onLoadingFailure(title: String, message: String) {
        failureTitleView.text = title
        failureMessageView.text = message
    }
}
