/*
 * Resizes the activity's content child so it stays above the soft keyboard. A global-layout
 * listener records the content height on the first layout. On each later layout it compares the
 * window's visible bottom with the root view height. When the gap exceeds a quarter of the root,
 * the content is shrunk to the visible height plus bottomOffset; otherwise it is restored to the
 * recorded full height. attach only constructs an instance, which registers the listener.
 */
package app.common

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

class KeyboardHeightProvider private constructor(activity: Activity) {
    private var lastVisibleHeight = 0
    private var fullHeight  = 0

    private val contentView: View = activity
        .findViewById<View>(android.R.id.content)
        .let { it as FrameLayout }
        .getChildAt(0)

    init {
        contentView.viewTreeObserver.addOnGlobalLayoutListener {
            if (firstLayout) {
                fullHeight = contentView.height
                firstLayout = false
            }
            adjustLayout()
        }
    }

    private val layoutParams: FrameLayout.LayoutParams =
        contentView.layoutParams as FrameLayout.LayoutParams

    private fun getVisibleHeight(): Int = Rect().apply {
        contentView.getWindowVisibleDisplayFrame(this)
    }.bottom

    private fun adjustLayout() {
        val visibleHeight = getVisibleHeight()
        // Acting only when the visible bottom changed stops the layout requested below from
        // re-adjusting on every resulting pass.
        if (visibleHeight != lastVisibleHeight) {
            val rootHeight = contentView.rootView.height
            val keyboardHeight = rootHeight - visibleHeight
            // Example: root 2000 px and visible bottom 1200 give a gap of 800, which is above 500,
            // so the height becomes 1200 plus bottomOffset. A visible bottom of 1900 gives 100 and
            // is treated as no keyboard.
            if (keyboardHeight > rootHeight / 4) {
                layoutParams.height = rootHeight - keyboardHeight + bottomOffset
            } else {
                layoutParams.height = fullHeight
            }
            contentView.requestLayout()
            lastVisibleHeight = visibleHeight
        }
    }

    companion object KeyboardHeightHelper {
        fun attach(activity: Activity) {
            KeyboardHeightProvider(activity)
        }
    }

    private var bottomOffset = 0
    private var firstLayout = true
}
