/*
 * Builds a centred, blocking progress dialog in code: a spinner above one line of text. An outside
 * touch does not close it either, so only the caller's dismiss ends it. Both setMessage overloads
 * return the dialog, so calls can be chained, as in setMessage(id).show().
 */
package com.syvonix.lib.applet.widget

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes
import com.syvonix.lib.applet.config.AppConfig

/**
 * A modal "please wait" dialog: a spinner and a message; the back key does not close it.
 */
class LoadingDialog(context: Context, private val appConfig: AppConfig?) : Dialog(context) {

    private val messageView = TextView(context).apply { gravity = Gravity.CENTER }

    init {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // Truncated to an int: 16 dip at density 1.5 gives 24 px.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            addView(ProgressBar(context))
            addView(messageView)
        })
    }

    fun setMessage(@StringRes messageRes: Int): LoadingDialog = setMessage(context.getString(messageRes))

    fun setMessage(message: CharSequence?): LoadingDialog {
        messageView.text = message
        return this
    }
}
