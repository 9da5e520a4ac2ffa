/*
 * Base view for one indicator dot; subclasses draw themselves and react to being marked selected
 * or not.
 */
package com.zenbefen.android.lib_hogeview.view.indicator

import android.content.Context
import android.util.AttributeSet
import android.view.View

abstract class Indicator @JvmOverloads constructor(context: Context,attrs: AttributeSet? = null,defStyleAttr: Int = 0) : View(context,attrs,defStyleAttr) {
    abstract fun setSelectedState(isSelected: Boolean)
}
