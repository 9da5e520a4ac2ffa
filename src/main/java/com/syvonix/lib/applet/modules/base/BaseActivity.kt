/*
 * Base activity that applies the status bar style a subclass picks in initStatusBarStyle during
 * onCreate. It also remembers the last Configuration it saw, so that in onConfigurationChanged it
 * can tell registered callbacks whether the orientation, the size, or both changed. Permission
 * results go to PermissionRequest first and reach AppCompatActivity only when PermissionRequest
 * does not handle them.
 */
package com.syvonix.lib.applet.modules.base

import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.syvonix.lib.applet.modules.permission.PermissionRequest

/**
 * Base of the runtime's own screens: applies the status bar style the screen asks for.
 */
open class BaseActivity : AppCompatActivity() {

    enum class StatusBarStyle {
        /**
         * DEFAULT leaves the window untouched. The TRANSPARENT styles draw the page under a
         * transparent status bar and differ only in the colour of the status bar icons.
         */
        DEFAULT, TRANSPARENT_FRONT_AUTO, TRANSPARENT_FRONT_DARK, TRANSPARENT_FRONT_LIGHT
    }

    /** Told when the screen's orientation or the window's size changes. */
    interface ActivityCallback {
        fun onOrientationChanged(orientation: Int)
        fun onSizeChanged(width: Int, height: Int)
    }

    /**
     * A copy-on-write list lets a callback be added while a change is being dispatched, without
     * breaking that iteration.
     */
    private val callbacks = java.util.concurrent.CopyOnWriteArrayList<ActivityCallback>()

    fun addCallback(callback: ActivityCallback) {
        callbacks.add(callback)
    }

    /**
     * Read once, in onCreate, so the style applies for the whole life of the activity.
     */
    open fun initStatusBarStyle(): StatusBarStyle = StatusBarStyle.DEFAULT

    /** The configuration last seen, to tell what a change changed. */
    private var configuration: Configuration? = null

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // When nothing is stored yet, a blank Configuration with orientation 0 and sizes 0 is
        // used, so any real value counts as a change.
        val old = configuration ?: Configuration()
        // A copy is kept so that later changes to the object the system passed in cannot alter the
        // baseline.
        configuration = Configuration(newConfig)
        val orientationChanged = newConfig.orientation != old.orientation
        // Either dimension counts: going from 360×640dp to 360×600dp triggers onSizeChanged
        // although the width stayed the same.
        val sizeChanged = newConfig.screenWidthDp != old.screenWidthDp || newConfig.screenHeightDp != old.screenHeightDp
        callbacks.forEach {
            // Each callback gets its orientation call before its size call, and a rotation usually
            // brings both.
            if (orientationChanged) it.onOrientationChanged(newConfig.orientation)
            if (sizeChanged) it.onSizeChanged(newConfig.screenWidthDp, newConfig.screenHeightDp)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This sets the baseline, so the first configuration change is compared against the
        // start-up configuration rather than against the blank default.
        configuration = Configuration(resources.configuration)
        applyStatusBarStyle(initStatusBarStyle())
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // PermissionRequest returns true when it consumed the result, and the superclass sees only
        // results it did not consume.
        if (!PermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private fun applyStatusBarStyle(style: StatusBarStyle) {
        if (style == StatusBarStyle.DEFAULT) {
            return
        }
        // Both layout flags let the content draw under the now transparent status bar.
        window.statusBarColor = Color.TRANSPARENT
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // dark text on a light page; AUTO follows the night mode
        val lightPage = when (style) {
            StatusBarStyle.TRANSPARENT_FRONT_DARK -> true
            // AUTO asks for dark icons only when the night mode is off.
            StatusBarStyle.TRANSPARENT_FRONT_AUTO -> !isNightMode()
            else -> false
        }
        if (lightPage) {
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // This replaces the decor view's flags as a whole rather than adding to flags set earlier.
        window.decorView.systemUiVisibility = flags
    }

    private fun isNightMode(): Boolean =
        resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
            Configuration.UI_MODE_NIGHT_YES
}
