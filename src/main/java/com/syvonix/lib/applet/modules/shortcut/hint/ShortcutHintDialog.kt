/*
 * Shows a centered, full-width dialog with a hint about adding to the desktop and a link to a help
 * page. setupViews fills the hint text with the host app's label and wires two buttons: one
 * cancels, the other opens the help page under the applet's apiServer in a web view and then
 * cancels. The root layout reports orientation changes back to the dialog, and gaining window
 * focus calls the same handler, so the status bar is restyled both on rotation and when the dialog
 * first appears.
 */
package com.syvonix.lib.applet.modules.shortcut.hint

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.main.AppConfigHolder
import com.syvonix.lib.applet.main.startWebViewActivity
import com.syvonix.lib.applet.modules.ext.updateStatusBar
import com.syvonix.lib.applet.widget.OrientationListenLayout

internal class ShortcutHintDialog(context: Context, private val finAppInfo: FinAppInfo) :
    Dialog(context, R.style.FinCommonDialogTheme), OrientationListenLayout.OnOrientationChangedListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fin_applet_shortcut_hint_dialog)
        setupViews()
    }

    /**
     * Window size and gravity are applied on every start: full width, height wrapping content,
     * centered.
     */
    override fun onStart() {
        super.onStart()
        window?.run {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }
    }

    /**
     * Focus arrives once the window is shown, so this gives the first status-bar update that no
     * orientation callback has triggered yet.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            onOrientationChanged(context.resources.configuration.orientation)
        }
    }

    @SuppressLint("StringFormatInvalid")
    private fun setupViews() {
        val root = findViewById<OrientationListenLayout>(R.id.root)
        root.setOnOrientationChangedListener(this)

        val pm = context.packageManager
        var appInfo: ApplicationInfo? = null
        try {
            appInfo = pm.getApplicationInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            // do nothing
        }
        // Falls back to the literal "App" when the host package lookup fails.
        val appName = appInfo?.let { pm.getApplicationLabel(it) } ?: "App"

        findViewById<TextView>(R.id.tvHintContent).run {
            text = context.getString(R.string.fin_applet_add_to_desktop_hint_content, appName)
        }

        findViewById<TextView>(R.id.tvBack).setOnClickListener {
            cancel()
        }

        findViewById<TextView>(R.id.tvDetail).setOnClickListener {
            val helpUrl = finAppInfo.finStoreConfig.apiServer + "/mop/scattered-page/#/save-desktop-error"
            context.startWebViewActivity(
                finAppInfo.appId,
                finAppInfo.isDisableTbs,
                helpUrl,
                context.getString(R.string.fin_applet_more_menu_desktop),
                "close"
            )
            cancel()
        }
    }

    override fun onOrientationChanged(orientation: Int) {
        // The orientation argument is not used; the status bar is restyled from AppConfigHolder's
        // shared config on every call.
        window?.updateStatusBar(context, AppConfigHolder.getStatusBarConfig(), null, -1)
    }
}
