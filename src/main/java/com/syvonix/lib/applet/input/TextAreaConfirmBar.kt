/*
 * Inflates a bottom bar whose complete button calls the callback's onConfirm and then hides the
 * soft keyboard. updateBottomMargin switches between dark and light backgrounds and lifts the bar
 * by the keyboard height minus the bar height reported by the callback.
 */
package com.syvonix.lib.applet.input

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.page.components.keyboard.KeyboardHost
import com.syvonix.lib.applet.utils.KeyboardUtil
import com.syvonix.lib.applet.utils.ThemeModeUtil

class TextAreaConfirmBar(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), KeyboardHost {

    interface ConfirmBarCallback {

        fun onConfirm()

        fun getBarHeight(): Int

    }

    init {
        LayoutInflater.from(context).inflate(R.layout.fin_applet_text_area_confirm_bar, this)
        // onConfirm runs before the keyboard is hidden, so the input is cleared while the editor
        // is still active.
        findViewById<TextView>(R.id.tvComplete).setOnClickListener {
            callback?.onConfirm()
            KeyboardUtil.hideKeyboard(context)
        }
    }

    var callback: ConfirmBarCallback? = null

    fun updateBottomMargin(keyboardHeight: Int) {
        val isConfig = FinAppEnv.finAppConfig.uiConfig
        if (ThemeModeUtil.isNeedSetDarkMode(isConfig, context)) {
            findViewById<FrameLayout>(R.id.flRoot).setBackgroundResource(R.drawable.fin_applet_selector_text_area_confirm_bar_dark)
        } else {
            findViewById<FrameLayout>(R.id.flRoot).setBackgroundResource(R.drawable.fin_applet_selector_text_area_confirm_bar_light)
        }
        // Example: keyboardHeight 800 with a 150px bottom tab bar gives bottomMargin 650; with no
        // callback the margin equals the keyboard height.
        val barHeight = callback?.getBarHeight() ?: 0
        val params = layoutParams as LayoutParams
        params.bottomMargin = keyboardHeight - barHeight
        requestLayout()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After detach there is no callback, so clicks skip onConfirm and margin updates use a bar
        // height of 0.
        callback = null
    }

    override fun reset() {
        // do nothing
    }

}
