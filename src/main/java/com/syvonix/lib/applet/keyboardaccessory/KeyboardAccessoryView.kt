/*
 * A full-width panel that sits above the soft keyboard, sized by a style and shown or hidden by a
 * params object. The host calls setBottomOffset with the keyboard margin, which also applies the
 * hide flag. onAttachedToWindow applies the style height. updateParams swaps params and reapplies
 * the style only when the style or hide flag changed. params must be set through the params
 * constructor before attach or setBottomOffset, since both read it.
 */
package com.syvonix.lib.applet.keyboardaccessory

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.syvonix.lib.applet.model.KeyboardAccessoryParams
import com.syvonix.lib.applet.model.KeyboardAccessoryStyle
import com.syvonix.lib.applet.modules.ext.dipToPx
import com.syvonix.lib.applet.modules.ext.orZero
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.page.components.keyboard.KeyboardHost
import kotlin.ranges.coerceAtLeast

internal class KeyboardAccessoryView : FrameLayout, KeyboardHost {

    /**
     * Reading this before it is assigned throws, and the AttributeSet constructor never assigns
     * it.
     */
    lateinit var params: KeyboardAccessoryParams

    companion object {

        private const val TAG = "KeyboardAccessory"

    }

    constructor(context: Context, params: KeyboardAccessoryParams) : this(context) {
        this.params = params
        tag = params.id
    }

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    override fun setBottomOffset(bottomMargin: Int) {
        visibility = if (params.hide) GONE else VISIBLE

        // The cast throws unless the view already holds FrameLayout.LayoutParams, so this must run
        // after the view is added to a FrameLayout parent.
        val layoutParamsTmp = layoutParams as FrameLayout.LayoutParams
        layoutParamsTmp.bottomMargin = bottomMargin
        requestLayout()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        applyStyle(params.style)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning true consumes every touch, so none fall through to views beneath the panel.
        return true
    }

    override fun hide() {
        visibility = View.GONE
    }

    fun updateParams(keyboardAccessoryParams: KeyboardAccessoryParams) {
        FLog.d(
            TAG,
            "update\r\n" +
                    "keyboardAccessoryParams : $keyboardAccessoryParams\r\n" +
                    "params: $keyboardAccessoryParams"
        )

        val oldParams = params
        // If the params are equal, nothing changes; the check uses the equals of
        // KeyboardAccessoryParams.
        if (keyboardAccessoryParams == oldParams) {
            return
        }

        val oldStyle = oldParams.style
        var needReapplyStyle = false
        // A null new style never triggers a reapply by itself, and the old style is kept.
        keyboardAccessoryParams.style?.let {
            if (it != oldStyle) {
                needReapplyStyle = true
            }
        }
        if (oldParams.hide != keyboardAccessoryParams.hide) {
            needReapplyStyle = true
        }

        // When neither the style nor hide changed, params stays the old object even if other
        // fields differ.
        if (!needReapplyStyle) {
            return
        }

        params = keyboardAccessoryParams
        // A hide change also lands here, but applyStyle only sets the size; visibility follows the
        // new hide flag on the next setBottomOffset.
        applyStyle(keyboardAccessoryParams.style)
    }

    private fun applyStyle(style: KeyboardAccessoryStyle?) {
        val layoutParamsTmp = layoutParams as FrameLayout.LayoutParams
        // For example, a style height of 150 becomes 200 dp, a null style gives 0 and then 200 dp,
        // and 300 stays 300 dp; dipToPx then converts the result to pixels.
        layoutParamsTmp.width = LayoutParams.MATCH_PARENT
        // Height is at least 200 dp
        layoutParamsTmp.height = dipToPx(
            context, (style?.height.orZero()).toFloat()
                .coerceAtLeast(200f)
        )
    }
}
