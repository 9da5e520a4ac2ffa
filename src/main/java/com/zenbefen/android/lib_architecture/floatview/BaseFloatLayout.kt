/*
 * Defines the FrameLayout base for floating windows: subclasses must implement show and hide,
 * while setParams, setatesde and setChangeListener have empty defaults and can be called on any
 * subclass.
 */
package com.zenbefen.android.lib_architecture.floatview

import android.content.Context
import android.util.AttributeSet
import android.view.WindowManager
import android.widget.FrameLayout

abstract class BaseFloatLayout @JvmOverloads constructor(
    private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(mContext, attrs, defStyleAttr) {
    abstract fun show()

    abstract fun hide()

    open fun setParams(params: WindowManager.LayoutParams?) {

    }

    open fun setatesde(state: Int) {

    }

    open fun setChangeListener() {

    }
}
