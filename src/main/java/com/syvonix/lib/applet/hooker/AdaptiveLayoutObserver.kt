/*
 * Letterboxes an applet activity toward a 16:9 area by padding its container on the sides or on
 * top and bottom, choosing by orientation mode and current orientation, and removes the padding
 * when full screen is on or the screen ratio reaches 1.5. onCreate and orientation or size changes
 * defer updatePadding to the next global layout pass; setOrientation only stores the mode for the
 * next call.
 */
package com.syvonix.lib.applet.hooker

import android.content.res.Configuration
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.PageStack
import com.syvonix.lib.applet.modules.base.BaseActivity
import com.syvonix.lib.applet.modules.ext.appScreenHeight
import com.syvonix.lib.applet.modules.ext.appScreenWidth

/**
 * 自适应屏幕横竖屏布局
 */
open class AdaptiveLayoutObserver(activity: BaseActivity) : ActivityObserver(activity) {
    /** 宽高比达到该阈值时不留边 */
    private val ratioThreshold: Float = 1.5f
    /**
     * Target ratio for the letterboxed area; sideWidth and topHeight divide by it.
     */
    private val aspectRatio: Float = 16f / 9f
    private var fullScreen = false
    /**
     * Read only for FinAppHomeActivity; other activities use PageStack.defaultOrientation.
     */
    private var orientationMode = "auto"

    override fun register() {
        super.register()
        if (isFloatMode) return

        val contentView = activity.findViewById<ViewGroup>(android.R.id.content)
        contentView.setBackgroundColor(
            ContextCompat.getColor(
                activity,
                R.color.fin_color_adaptive_resizeable_bg_auto
            )
        )
    }

    fun setOrientation(orientation: String) {
        this.orientationMode = orientation
    }

    fun enableFullScreen() {
        fullScreen = true
        updatePadding()
    }

    fun disableFullScreen() {
        fullScreen = false
        updatePadding()
    }

    fun updatePadding() {
        // Pads appHost's container layout for FinAppHomeActivity and the android.R.id.content view
        // otherwise; setPadding is called only when left or right differs from horizontal, or top
        // or bottom differs from top.
        fun applyPadding(horizontal: Int, top: Int, right: Int, bottom: Int) {
            if (activity is FinAppHomeActivity) {
                val container = activity.appHost.getContainerLayout()
                if (container.paddingLeft != horizontal ||
                    container.paddingRight != horizontal ||
                    container.paddingTop != top ||
                    container.paddingBottom != top
                ) {
                    container.setPadding(horizontal, top, right, bottom)
                }
            } else {
                val contentView = activity.findViewById<ViewGroup>(android.R.id.content)
                if (contentView.paddingLeft != horizontal ||
                    contentView.paddingRight != horizontal ||
                    contentView.paddingTop != top ||
                    contentView.paddingBottom != top
                ) {
                    contentView.setPadding(horizontal, top, right, bottom)
                }
            }
        }

        if (fullScreen) {
            applyPadding(0, 0, 0, 0)
            return
        }

        val screenWidth = activity.appScreenWidth
        val screenHeight = activity.appScreenHeight
        // Ratio divides width by height in landscape and height by width otherwise, e.g. a
        // 1080x1920 portrait screen gives 1920/1080 ≈ 1.78, which reaches ratioThreshold and gets
        // no padding.
        val ratio = if (this.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenWidth.toFloat() / screenHeight.toFloat()
        } else {
            screenHeight.toFloat() / screenWidth.toFloat()
        }
        // Example: a 1200x1600 portrait screen gives (1200 - 1600/1.78)/2 = (1200 - 900)/2 = 150
        // px on each side; its ratio 1.33 is under 1.5, so auto mode applies it.
        val sideWidth = ((screenWidth - screenHeight / aspectRatio) / 2).toInt()
        // Example: a 1600x1200 landscape screen gives (1200 - 1600/1.78)/2 = 150 px top and
        // bottom.
        val topHeight = ((screenHeight - screenWidth / aspectRatio) / 2).toInt()
        // This String shadows the Int orientation property, which is why the branches below use
        // this.orientation.
        val orientation =
            if (activity is FinAppHomeActivity) orientationMode else PageStack.defaultOrientation

        when (orientation) {
            "landscape" -> {
                if (this.orientation == Configuration.ORIENTATION_LANDSCAPE && ratio >= ratioThreshold) {
                    applyPadding(0, 0, 0, 0)
                } else {
                    applyPadding(0, topHeight, 0, topHeight)
                }
            }

            "auto" -> {
                if (this.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (ratio >= ratioThreshold) {
                        applyPadding(0, 0, 0, 0)
                    } else {
                        applyPadding(0, topHeight, 0, topHeight)
                    }
                } else {
                    if (ratio >= ratioThreshold) {
                        applyPadding(0, 0, 0, 0)
                    } else {
                        applyPadding(sideWidth, 0, sideWidth, 0)
                    }
                }
            }

            else -> {
                // Any other mode string is treated as portrait: only a portrait screen at ratio
                // 1.5 or more skips the side padding.
                if (this.orientation == Configuration.ORIENTATION_PORTRAIT && ratio >= ratioThreshold) {
                    applyPadding(0, 0, 0, 0)
                } else {
                    applyPadding(sideWidth, 0, sideWidth, 0)
                }
            }
        }
    }

    override fun onOrientationChanged(orientation: Int) {
        if (isFloatMode) return

        val contentView = activity.findViewById<ViewGroup>(android.R.id.content)
        contentView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself first so it runs once per event rather than on every
                // later layout.
                contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                updatePadding()
            }
        })
    }

    override fun onSizeChanged(width: Int, height: Int) {
        if (isFloatMode) return

        val contentView = activity.findViewById<ViewGroup>(android.R.id.content)
        contentView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                updatePadding()
            }
        })
    }

    override fun onCreate() {
        // Schedules the first padding pass for the initial layout.
        onOrientationChanged(orientation)
    }
}
