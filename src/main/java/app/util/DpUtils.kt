/*
 * Converts dp to px with the system display density, and offers GONE/VISIBLE helpers and a short
 * size animation.
 */
package app.util

import android.animation.ValueAnimator
import android.content.res.Resources
import android.view.View

/**
 * dp to px by the display density, and showing/hiding views.
 */
object DpUtils {
    /**
     * Read from Resources.getSystem() on every call, so this is the device's density, not any
     * per-activity override.
     */
    private val density: Float get() = Resources.getSystem().displayMetrics.density

    @JvmStatic
    fun dpToPx(dp: Number): Float = dp.toFloat() * density

    /**
     * Adding 0.5 rounds positive values to the nearest pixel: 10 dp at density 2.75 is 27.5, which
     * gives 28.
     */
    @JvmStatic
    fun dpToPxInt(dp: Number): Int = (dpToPx(dp) + 0.5f).toInt()

    @JvmStatic
    fun dpToPxFromInt(dp: Int): Int = dpToPxInt(dp)

    @JvmStatic
    fun dp2px(dp: Number): Int = dpToPxInt(dp)

    @JvmStatic
    fun hide(view: View) {
        view.visibility = View.GONE
    }

    @JvmStatic
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    /**
     * Animates the view's layout size to width x height (px).
     */
    @JvmStatic
    fun animateSize(view: View, width: Int, height: Int) {
        val lp = view.layoutParams ?: return
        // The animation starts from the current laid-out size, so a view not yet measured starts
        // from 0.
        val startW = view.width
        val startH = view.height
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 200
            addUpdateListener {
                val f = it.animatedValue as Float
                // Interpolates between start and target by the animated fraction: from 100 to 300
                // at fraction 0.5 gives 200.
                lp.width = (startW + (width - startW) * f).toInt()
                lp.height = (startH + (height - startH) * f).toInt()
                // Reassigning layoutParams is what triggers a relayout on each frame.
                view.layoutParams = lp
            }
            start()
        }
    }
}
