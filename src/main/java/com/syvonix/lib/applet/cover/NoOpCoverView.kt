/*
 * Cover content that adds no view to its frame and ignores every parameter it is given.
 */
package com.syvonix.lib.applet.cover

import android.content.Context
import android.widget.FrameLayout

import com.syvonix.lib.applet.page.components.coverview.model.CoverParams

internal class NoOpCoverView(
    context: Context,
    iCover: ICover<NoOpCoverView>,
    coverView: FrameLayout
) : CoverBase(context, iCover, coverView) {

    override fun addContentView(contentView: FrameLayout) {
    }

    override fun applyParams(coverParams: CoverParams) {
    }
}
