/*
 * A scrolling cover whose child covers sit in an inner FrameLayout, so they scroll together. The
 * public constructor links to a parent cover, adds the content view filling the scroll view, and
 * attaches a NoOpCoverView adapter to the parent with the params. Every touch still reaches
 * ScrollView's own handling for scrolling. With a callback set, each move is reported through
 * onTouchMove, and a press released within 10 px is reported as a click. Covers added here are
 * flagged inScrollCoverView, which stops CoverViewGroup forwarding their touches to the web view.
 */
package com.syvonix.lib.applet.cover

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ScrollView
import com.syvonix.lib.applet.page.components.coverview.model.CoverParams

@SuppressLint("ViewConstructor")
internal class ScrollCoverView : ScrollView,
    ICover<NoOpCoverView> {

    /**
     * Set only by the private constructor; null turns off all click and move reporting.
     */
    override val callback: ScrollCoverCallback?

    override lateinit var coverParams: CoverParams

    /**
     * Property initializers run after the super call but before a secondary constructor body, so
     * the adapter exists before the public constructor calls attach.
     */
    override val coverAdapter = NoOpCoverView(context, this, this)

    private var clickPending: Boolean = false
    private var downEvent: MotionEvent? = null

    override var parentCover: ICover<out CoverBase>? = null

    /**
     * Created on first access, which is the addView call in the public constructor.
     */
    override val contentView: FrameLayout by lazy { FrameLayout(context) }

    /**
     * The private constructor runs first and stores the callback, so it is set before the content
     * view is added or the adapter attached.
     */
    constructor(
        context: Context,
        parent: FrameLayout,
        coverParams: CoverParams,
        callback: ScrollCoverCallback?
    ) : this(context, callback) {
        parent.let {
            if (it is ICover<*>) {
                parentCover = it
            }
        }
        addView(
            contentView,
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        coverAdapter.attach(parent, coverParams)
    }

    private constructor(context: Context, callback: ScrollCoverCallback?) : super(context) {
        this.callback = callback
    }

    /**
     * Only covers that are Views can be added; any other cover is ignored.
     */
    override fun addCover(cover: ICover<out CoverBase>) {
        if (cover is View) {
            // This flag makes CoverViewGroup.dispatchToWebView return early, leaving touches on
            // nested covers to this scroll view rather than the web view.
            cover.coverParams.inScrollCoverView = true
            val wrapContent = FrameLayout.LayoutParams.WRAP_CONTENT
            contentView.addView(cover, wrapContent, wrapContent)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (callback == null) return super.onTouchEvent(event)
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                clickPending = true
                downEvent = MotionEvent.obtain(event)
            }
            MotionEvent.ACTION_MOVE -> {
                // Every move is reported before the click check, whether or not it passes the
                // threshold.
                callback.onTouchMove(this, event)
                if (downEvent == null) {
                    clickPending = false
                } else {
                    // Example: down at (50, 50) and a move to (61, 50) gives dx 11 > 10, so
                    // clickPending clears and the later ACTION_UP fires no click.
                    if (Math.abs(event.x - downEvent!!.x) > 10
                        || Math.abs(event.y - downEvent!!.y) > 10
                    ) {
                        clickPending = false
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                if (clickPending && downEvent != null) {
                    callback.onTouch(this, downEvent!!)
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                clickPending = false
            }
        }
        // Unlike CoverViewGroup, every event ends in ScrollView's handler, so scrolling keeps
        // working while clicks are tracked.
        return super.onTouchEvent(event)
    }

    override fun applyParams(coverParams: CoverParams) {
        coverAdapter.update(coverParams)
    }

    internal interface ScrollCoverCallback : ICover.TouchCallback {

        fun onTouchMove(cover: ICover<out CoverBase>, event: MotionEvent)

    }

}
