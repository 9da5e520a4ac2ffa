/*
 * Declares callbacks for a floating popup's result, back press, show, dismissal, outside touch and
 * click, most of them given the popup's view.
 */
package app.popup

import android.view.MotionEvent
import android.view.View

interface PopupListener {

    fun onResult(isSure: Boolean, data: String, floatView: View?)

    fun onBack(floatView: View?)

    fun onDismissed(floatView: View?)

    fun onShow(floatView: View?)

    fun dismiss()

    fun onTouchOutside(floatView: View?, event: MotionEvent)

    fun onClick(view: View, event: MotionEvent)

}
