/*
 * Defines the frame that every loading page builds on. The frame stacks three children: a loading
 * part, a failure part and a navigation bar. The two failure-side children start GONE, so only the
 * loading part shows at first. A subclass fills the parts either in code or by returning layout
 * resources for inflateLayouts, and it is driven through onUpdate and the two onLoadingFailure
 * overloads. dismiss removes the page from its parent on a later pass of the UI thread and then
 * calls back.
 */
package com.syvonix.lib.applet.modules.appletloadinglayout

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.syvonix.lib.applet.page.view.NavigationBar

/**
 * The page an applet shows while it loads and when loading fails. A host app may give its own
 * class (UIConfig.loadingLayoutCls): it needs a public constructor taking a Context.
 */
abstract class IFinAppletLoadingPage(context: Context) : FrameLayout(context) {

    /** The part shown while loading. */
    val loadingLayout: FrameLayout = FrameLayout(context)

    /** The part shown when loading failed (hidden until then). */
    val failureLayout: FrameLayout = FrameLayout(context)

    /** The title bar shown above the failure (with the applet's name). */
    val failedNavigationBar: NavigationBar = NavigationBar(context)

    init {
        // FrameLayout draws its later children on top, so the navigation bar added last sits over
        // both parts.
        addView(loadingLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(failureLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(failedNavigationBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // The failure part and its bar stay hidden until something outside this class sets them
        // VISIBLE.
        failureLayout.visibility = View.GONE
        failedNavigationBar.visibility = View.GONE
    }

    /** Puts the page's own views into the two parts; called by subclasses once they are ready. */
    protected fun inflateLayouts() {
        val inflater = LayoutInflater.from(context)
        // A value of 0 means no resource. The default page returns it because it builds its views
        // in init.
        val loadingRes = getLoadingLayoutRes()
        // With attachToRoot set to true, the inflated views are added as children of loadingLayout
        // itself.
        if (loadingRes != 0) inflater.inflate(loadingRes, loadingLayout, true)
        val failureRes = getFailureLayoutRes()
        if (failureRes != 0) inflater.inflate(failureRes, failureLayout, true)
    }

    /**
     * Layout resource inflated into loadingLayout by inflateLayouts, or 0 for none.
     */
    abstract fun getLoadingLayoutRes(): Int

    /**
     * Layout resource inflated into failureLayout by inflateLayouts, or 0 for none.
     */
    abstract fun getFailureLayoutRes(): Int

    /** The applet's name and icon are known (or changed). */
    abstract fun onUpdate(appTitle: String, appAvatarUrl: String)

    /**
     * Receives the failure's title and message, and the subclass decides how to show them.
     */
    abstract fun onLoadingFailure(title: String, message: String)

    open fun onLoadingFailure(message: String) {
        // The one-argument form passes an empty title, so a subclass sees "" rather than null.
        onLoadingFailure("", message)
    }

    /** Takes the page away (from its parent), then runs [onDismissed]. */
    open fun dismiss(onDismissed: (() -> Unit)?, animate: Boolean) {
        // Posting delays the removal until the current UI work has finished, so the page is not
        // pulled out of its parent in the middle of a layout or draw.
        post {
            (parent as? android.view.ViewGroup)?.removeView(this)
            // onDismissed runs after the removal, and it also runs when the page had no ViewGroup
            // parent to leave.
            onDismissed?.invoke()
        }
    }
}
