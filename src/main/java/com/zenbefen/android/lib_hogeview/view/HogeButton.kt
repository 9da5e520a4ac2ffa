/*
 * An AppCompatButton subclass that adds no behaviour and keeps all three standard view
 * constructors.
 */
package com.zenbefen.android.lib_hogeview.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

class HogeButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    AppCompatButton(context, attrs, defStyleAttr) {
}
