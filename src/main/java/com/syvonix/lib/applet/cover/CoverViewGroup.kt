/*
 * Base frame layout for a cover placed over the page. attach stores the page core, links to a
 * parent cover when the parent view is one, and passes the params to the subclass's coverAdapter.
 * When a touch callback is set, onTouchEvent reports a press released within 10 px of its start as
 * one onTouch call, carrying the saved down event. Real drags are forwarded to the page web view
 * through dispatchToWebView. That forwarding is skipped for covers inside a ScrollCoverView, or
 * when there is no page core or web view.
 */
package com.syvonix.lib.applet.cover

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.page.components.coverview.model.CoverParams

/**
 * Cover Layout
 *
 */
internal abstract class CoverViewGroup<T : CoverBase>(context: Context) :
    FrameLayout(context), ICover<T> {

    /**
     * lateinit, so it must be assigned before the first touch arrives, because dispatchToWebView
     * reads it.
     */
    override lateinit var coverParams: CoverParams
    override var parentCover: ICover<out CoverBase>? = null
    var pageCore: PageCore? = null

    /**
     * True from ACTION_DOWN until the finger moves more than 10 px on either axis or the gesture
     * is cancelled; ACTION_UP checks it to decide whether a click fires.
     */
    private var clickPending: Boolean = false
    /**
     * A copy made with MotionEvent.obtain, since the framework reuses the event objects it passes
     * in; this copy is what the callback receives on a click.
     */
    private var downEvent: MotionEvent? = null

    /**
     * The group is its own content container, so child covers go straight into this layout.
     */
    override val contentView: FrameLayout by lazy { this }

    fun attach(parent: FrameLayout, coverParams: CoverParams, pageCore: PageCore?) {
        this.pageCore = pageCore
        parent.let {
            // Only a parent that is itself a cover becomes parentCover; a plain FrameLayout leaves
            // it null.
            if (it is ICover<*>) {
                parentCover = it
            }
            coverAdapter.attach(parent, coverParams)
        }
    }

    override fun addCover(cover: ICover<out CoverBase>) {

    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Without a callback the view acts as an ordinary FrameLayout and skips all click tracking
        // below.
        if (callback == null) return super.onTouchEvent(event)
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // Each press begins by sending dispatchTouch(false, null) to the web view, the
                // same call used when a gesture ends or is cancelled.
                dispatchToWebView(false, null)
                clickPending = true
                downEvent = MotionEvent.obtain(event)
            }
            MotionEvent.ACTION_MOVE -> {
                if (downEvent == null) {
                    clickPending = false
                    dispatchToWebView(true, event)
                } else {
                    // Example: down at (100, 100) and a move to (105, 112) gives dy 12 > 10, so
                    // the click is dropped and the move goes to the web view with lock=true; a
                    // move to (105, 108) keeps the click pending and is consumed here.
                    if (Math.abs(event.x - downEvent!!.x) > 10 || Math.abs(event.y - downEvent!!.y) > 10) {
                        clickPending = false
                        dispatchToWebView(true, event)
                    } else {
                        dispatchToWebView(false, null)
                        return true
                    }
                }
                // A drag move returns false, reporting it as not handled by this cover.
                return false
            }
            MotionEvent.ACTION_UP -> {
                // A move past the threshold has already cleared clickPending, so a drag ends
                // without a click.
                if (clickPending && downEvent != null) {
                    callback?.onTouch(this, downEvent!!)
                }
                dispatchToWebView(false, null)
            }
            MotionEvent.ACTION_CANCEL -> {
                clickPending = false
                dispatchToWebView(false, null)
            }
        }
        return true
    }

    override fun applyParams(coverParams: CoverParams) {
        coverAdapter.update(coverParams)
    }

    private fun dispatchToWebView(lock: Boolean, event: MotionEvent?) {
        if (coverParams.inScrollCoverView == true) return
        val pageWebView = pageCore?.pageWebView ?: return
        pageWebView.dispatchTouch(lock, event)
    }

    companion object CoverLayoutCompanion
}
