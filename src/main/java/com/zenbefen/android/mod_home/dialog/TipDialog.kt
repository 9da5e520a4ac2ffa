/*
 * Builds a cancelable dialog around a given view with a transparent window background, so only the
 * content view's own background shows.
 */
package com.zenbefen.android.mod_home.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup

/**
 * A plain dialog showing the given view; its width is the screen width * (1 - 1 / widthRatio),
 * e.g. 2.5 gives three fifths of the screen.
 */
class TipDialog private constructor(context: Context) : Dialog(context) {

    companion object {
        fun create(context: Context, contentView: View, widthRatio: Float): TipDialog? {
            return TipDialog(context).apply {
                setContentView(contentView)
                setCancelable(true)
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val width = context.resources.displayMetrics.widthPixels
                // The width applies after setContentView: 4 gives three quarters of the screen,
                // ratios nearer 1 give narrower dialogs, and 1 gives a width of 0.
                window?.setLayout((width * (1 - 1 / widthRatio)).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }
}
