/*
 * Hosts a cover whose content is drawn by a CoverViewAdapter, with this container serving as both
 * the adapter's cover and its host frame. The public constructor builds the container and then
 * calls attach with the parent, params and page core. addCover copies this container's
 * inScrollCoverView flag to each View child before adding it at wrap-content size.
 */
package com.syvonix.lib.applet.cover

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.page.components.coverview.model.CoverParams

@SuppressLint("ViewConstructor")
internal class CoverContainer private constructor(context: Context, override val callback: ICover.TouchCallback?) :
    CoverViewGroup<CoverViewAdapter>(context) {

    /**
     * The adapter receives this container twice: once as its ICover and once as the FrameLayout it
     * renders into.
     */
    override val coverAdapter = CoverViewAdapter(context, this, this)

    constructor(
        context: Context,
        parent: FrameLayout,
        coverParams: CoverParams,
        pageCore: PageCore?,
        callback: ICover.TouchCallback?
    ) : this(context, callback) {
        // Property initializers run before this body, so coverAdapter already exists when attach
        // is called.
        attach(parent, coverParams, pageCore)
    }

    override fun addCover(cover: ICover<out CoverBase>) {
        if (cover is View) {
            // Covers that are not Views are skipped without any effect.
            cover.coverParams.inScrollCoverView = coverParams.inScrollCoverView
            addView(cover, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
