/*
 * Shows one applet's about page, built in code as a vertical list. It holds a title, the applet id
 * from the intent, and a row that opens that applet's permission settings with the same id.
 */
package com.syvonix.lib.applet.modules.about

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.modules.base.BaseActivity
import com.syvonix.lib.applet.modules.base.ScreenIntents

/**
 * About one applet: its id, and the way to its permission settings.
 */
class AboutAppletActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appId = ScreenIntents.appId(intent)
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // setPadding takes pixels, so this spacing varies with screen density; textSize, by
            // contrast, is in sp.
            setPadding(48, 96, 48, 48)
        }
        root.addView(TextView(this).apply {
            text = getString(R.string.fin_applet_about_title)
            textSize = 18f
        })
        root.addView(TextView(this).apply {
            text = getString(R.string.fin_applet_about_app_id, appId)
            setPadding(0, 24, 0, 24)
        })
        root.addView(TextView(this).apply {
            text = getString(R.string.fin_applet_scope_setting_title)
            setPadding(0, 24, 0, 24)
            // Passes the id under EXTRA_APP_ID, and the settings page reads it back through
            // ScreenIntents.appId.
            setOnClickListener { ScreenIntents.open(this@AboutAppletActivity, com.syvonix.lib.applet.modules.applet_scope.ui.AppletScopeSettingActivity::class.java, ScreenIntents.EXTRA_APP_ID to appId) }
        })
        setContentView(root)
    }
}
