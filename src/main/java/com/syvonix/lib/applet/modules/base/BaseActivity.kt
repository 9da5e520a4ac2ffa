package com.syvonix.lib.applet.modules.base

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
        DEFAULT, TRANSPARENT_FRONT_AUTO, TRANSPARENT_FRONT_DARK, TRANSPARENT_FRONT_LIGHT
    }

    open fun initStatusBarStyle(): StatusBarStyle = StatusBarStyle.DEFAULT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyStatusBarStyle(initStatusBarStyle())
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (!PermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private fun applyStatusBarStyle(style: StatusBarStyle) {
        if (style == StatusBarStyle.DEFAULT) {
            return
        }
        window.statusBarColor = Color.TRANSPARENT
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // dark text on a light page; AUTO follows the night mode
        val lightPage = when (style) {
            StatusBarStyle.TRANSPARENT_FRONT_DARK -> true
            StatusBarStyle.TRANSPARENT_FRONT_AUTO -> !isNightMode()
            else -> false
        }
        if (lightPage) {
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        window.decorView.systemUiVisibility = flags
    }

    private fun isNightMode(): Boolean =
        resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK ==
            android.content.res.Configuration.UI_MODE_NIGHT_YES
}
