/*
 * Measures a capsule menu button container on screen and reports its width, height, left, top,
 * right and bottom as integer dp in a JSON object. Both rect methods follow one recipe: size comes
 * from the view, left from its on-screen position minus the host root layout's left padding, and
 * top from the enclosing CapsuleView's top plus an optional status bar height, all divided by
 * display density. They differ in which orientation makes them re-express left against the other
 * screen axis, and in when the status bar is added. getMenuButtonRect calls both and nests the
 * results.
 */
package com.syvonix.lib.applet.api.menu

import android.content.res.Configuration
import android.content.res.Resources
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.ext.floatAppScreenHeight
import com.syvonix.lib.applet.modules.ext.floatAppScreenWidth
import com.syvonix.lib.applet.modules.ext.getStatusBarHeightInPixel
import com.syvonix.lib.applet.modules.ext.isTablet
import com.syvonix.lib.applet.modules.ext.screenOrientation
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.page.view.CapsuleView
import org.json.JSONObject

internal class MenuHandler(private val host: Host) {

    private val activity: FragmentActivity = host.activity

    private val resourcesDelegate: Lazy<Resources> = lazy {
        activity.resources
    }
    private val resources: Resources by resourcesDelegate

    /**
     * Walks up the parent chain until it finds a CapsuleView. The view must have one as an
     * ancestor, since every parent that is not a CapsuleView is cast to View.
     */
    private fun findCapsuleView(view: View): View {
        val p = view.parent
        return if (p is CapsuleView) {
            p
        } else {
            findCapsuleView(p as View)
        }
    }

    fun getMenuButtonRect(buttonContainer: View): JSONObject {
        val orientation = activity.screenOrientation()
        val rect = JSONObject()

        // Exceptions from either measurement are swallowed, so the returned object may lack one or
        // both keys.
        try {
            rect.put(HORIZONTAL, getLandscapeMenuButtonRect(buttonContainer, orientation))
            rect.put(VERTICAL, getPortraitMenuButtonRect(buttonContainer, orientation))
        } catch (ignore: Exception) {
        }

        FLog.d(TAG, "getMenuButtonBoundingClientRect:$rect")
        return rect
    }

    /**
     * @return left/top/right/bottom/width/height 为屏幕（竖屏屏幕宽高）坐标系下的值
     */
    fun getPortraitMenuButtonRect(buttonContainer: View, orientation: Int): JSONObject {
        // Despite its name this is the density scale factor, so dividing pixels by it gives dp.
        // For example, 330 px at 2.75 is 120 dp, truncated by toInt.
        val densityDpi = resources.displayMetrics.density
        var width = buttonContainer.width
        var height = buttonContainer.height
        width = (width / densityDpi).toInt()
        height = (height / densityDpi).toInt()
        val location = IntArray(2)
        buttonContainer.getLocationOnScreen(location)
        var left = location[0] - host.rootLayout
            .paddingLeft
        // This is the CapsuleView's top within its own parent, not a screen coordinate.
        var top = findCapsuleView(buttonContainer).top
        val rect = JSONObject()

        //根据屏幕方向把左坐标转化为竖屏时的坐标(以宽度而非高度为长度单位)
        var offsetX = left.toFloat()
        // Keeps the gap between the button's right edge and floatAppScreenWidth, then measures it
        // back from floatAppScreenHeight. With width 2000, height 1080, left 1800 and a 150 px
        // button, the gap is 50, so offsetX is 1080 - 50 - 150 = 880.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            offsetX = (host.floatAppScreenHeight
                    - (host.floatAppScreenWidth - (left + buttonContainer.width))
                    - buttonContainer.width).toFloat()
        }
        left = (offsetX / densityDpi).toInt()

        //相对于整个显示区域的左与上坐标(竖屏)，以宽度为长度单位
        if (activity.isTablet()) {
            //平板非横屏时，加上状态栏高度
            if (host.appConfig.getPageOrientation(host.currentPage()?.currentPath) != "landscape") {
                top += activity.getStatusBarHeightInPixel()
            }
        } else {
            top += activity.getStatusBarHeightInPixel()
        }
        top = (top.toFloat() / densityDpi).toInt()
        try {
            // right and bottom are summed from dp values that are already truncated.
            rect.put(WIDTH, width).put(HEIGHT, height).put(LEFT, left).put(TOP, top)
                .put(RIGHT, left + width).put(BOTTOM, top + height)

            FLog.d(TAG, "getMenuButtonBoundingClientRect(portrait):$rect")
        } catch (ignore: Exception) {
        }

        return rect
    }

    /**
     * @return left/top/right/bottom/width/height 为屏幕（竖屏为手机屏幕宽高）坐标系下的值
     */
    fun getLandscapeMenuButtonRect(buttonContainer: View, orientation: Int): JSONObject {
        val densityDpi = resources.displayMetrics.density
        var width = buttonContainer.width
        var height = buttonContainer.height
        width = (width / densityDpi).toInt()
        height = (height / densityDpi).toInt()
        val location = IntArray(2)
        buttonContainer.getLocationOnScreen(location)
        var left = location[0] - host.rootLayout
            .paddingLeft
        val top = findCapsuleView(buttonContainer).top
        val rect = JSONObject()

        //根据屏幕方向把左坐标转化为横屏时的坐标(以宽度而非高度为长度单位)
        var offsetX = left.toFloat()
        // Mirrors the portrait case: left is converted whenever the orientation is not landscape,
        // using the same right-gap arithmetic.
        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            offsetX = (host.floatAppScreenHeight
                    - (host.floatAppScreenWidth - (left + buttonContainer.width))
                    - buttonContainer.width).toFloat()
        }
        left = (offsetX / densityDpi).toInt()

        //相对于整个显示区域的左与上坐标(横屏)，以宽度为长度单位
        var offsetY = top.toFloat()
        // The status bar height is added unless the UI config hides it in landscape.
        if (!host.finAppConfig.uiConfig.isHideLandscapeStatusBar) {
            offsetY += activity.getStatusBarHeightInPixel()
        }
        val y = (offsetY / densityDpi).toInt()
        try {
            rect.put(WIDTH, width).put(HEIGHT, height).put(LEFT, left).put(TOP, y)
                .put(RIGHT, left + width).put(BOTTOM, y + height)
            FLog.d(TAG, "getMenuButtonBoundingClientRect(landscape):$rect")
        } catch (ignore: Exception) {
        }

        return rect
    }

    companion object {
        private const val TOP = "top"
        private const val LEFT = "left"
        private const val HORIZONTAL = "horizontal"
        private const val VERTICAL = "vertical"
        private const val WIDTH = "width"
        private const val HEIGHT = "height"
        private const val RIGHT = "right"
        private const val BOTTOM = "bottom"

        private const val TAG = "MenuHandler"
    }
}
