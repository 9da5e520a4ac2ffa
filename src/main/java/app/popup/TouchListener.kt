/*
 * Declares a single callback that receives a MotionEvent.
 */
package app.popup

import android.view.MotionEvent

interface TouchListener {

    fun onTouch(event: MotionEvent)
}
