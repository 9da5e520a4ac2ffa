/*
 * An image view that hands long presses to an optional OnLongClickListener2, and it starts with
 * both click and long-click handling turned off.
 */
package com.zenbefen.android.comp_webview.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.zenbefen.android.hoowebsdk.webview.event.OnLongClickListener2
import com.zenbefen.android.lib_hogeview.view.HogeImageView

class HogeWebImageView
@JvmOverloads
constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : HogeImageView(context, attrs, defStyleAttr), OnLongClickListener2 {

    private var longClickListener: OnLongClickListener2? = null

    override fun onLongClick(v: View?): Boolean {
        // With no listener set, it returns false, so the press is not consumed.
        return this.longClickListener?.onLongClick(v) ?: false;
    }

    init {
        isClickable = false;
        isLongClickable = false;
    }

    fun setOnLongClickListener2(listener: OnLongClickListener2?){
        this.longClickListener = listener;
    }

}
