/*
 * Places a cover's view in its parent and keeps the view's size and margins in step with each
 * params update, while subclasses supply and refresh the content. attach stores the params and
 * view id, has the subclass add its content, inserts the view, then runs update once. update
 * rewrites the layout params before calling applyParams, so the place is always set before the
 * content reacts. attach must come before any update, or the view has no layout params to change.
 */
package com.syvonix.lib.applet.cover

import android.content.Context
import android.widget.FrameLayout
import com.syvonix.lib.applet.modules.ext.dpToPixels
import com.syvonix.lib.applet.page.components.coverview.model.CoverParams

/**
 * What a cover shows inside its view: added once as the cover is attached, then given each
 * update's params. The cover's place (position, in dp) is set here.
 */
internal abstract class CoverBase(val context: Context, val cover: ICover<*>, private val coverView: FrameLayout) {

    /**
     * Called once from attach, before the cover joins its parent, with the cover's own content
     * container.
     */
    abstract fun addContentView(contentView: FrameLayout)

    /**
     * Called at the end of every update, including the first one made by attach.
     */
    abstract fun applyParams(coverParams: CoverParams)

    /** Puts the cover into [parent] (into its content when the parent is a cover) with [coverParams]. */
    fun attach(parent: FrameLayout, coverParams: CoverParams) {
        cover.coverParams = coverParams
        // The tag lets the view be found later by the params' view id.
        coverView.tag = coverParams.viewId
        addContentView(cover.contentView)
        if (parent is ICover<*>) {
            parent.addCover(cover)
        } else {
            parent.addView(coverView, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        }
        update(coverParams)
    }

    /** Takes an update: the new place, then the content's params. */
    fun update(coverParams: CoverParams) {
        cover.coverParams = coverParams
        val position = coverParams.position
        // With no FrameLayout params, such as before the view is in a parent, the place is skipped
        // but applyParams still runs.
        val layoutParams = coverView.layoutParams as? FrameLayout.LayoutParams
        if (position != null && layoutParams != null) {
            // A missing side counts as 0 dp, so a position with only left and top gives a
            // zero-size view.
            layoutParams.width = (position.width ?: 0.0).dpToPixels(context)
            layoutParams.height = (position.height ?: 0.0).dpToPixels(context)
            layoutParams.leftMargin = (position.left ?: 0.0).dpToPixels(context)
            layoutParams.topMargin = (position.top ?: 0.0).dpToPixels(context)
            coverView.layoutParams = layoutParams
        }
        applyParams(coverParams)
    }
}
