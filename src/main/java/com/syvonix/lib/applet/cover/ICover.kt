/*
 * Contract shared by cover views: each has a content view for hosting children, an adapter of type
 * T, an optional parent cover, params, and an optional touch callback.
 */
package com.syvonix.lib.applet.cover

import android.view.MotionEvent
import android.widget.FrameLayout
import com.syvonix.lib.applet.page.components.coverview.model.CoverParams

internal interface ICover<T : CoverBase> {
    val callback: TouchCallback?

    val contentView: FrameLayout

    val coverAdapter: T

    val parentCover: ICover<out CoverBase>?

    var coverParams: CoverParams

    fun addCover(cover: ICover<out CoverBase>)

    fun applyParams(coverParams: CoverParams)

    /**
     * A fun interface, so callers can pass a lambda; it receives the cover and the down event of
     * the click.
     */
    fun interface TouchCallback {
        fun onTouch(cover: ICover<out CoverBase>, event: MotionEvent)
    }
}
