/*
 * Lists every applet that has a scope preferences file on this device, taking each appId from the
 * file name, and opens that applet's scope settings on tap. An optional JSON config in the
 * "config" extra can center the title.
 */
package com.syvonix.lib.applet.modules.applet_scope.ui

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.modules.applet_scope.config.AppletScopeManagerConfig
import com.syvonix.lib.applet.modules.base.BaseActivity
import com.syvonix.lib.applet.modules.base.ScreenIntents
import com.syvonix.lib.applet.modules.common.gSon

/**
 * The applets that have asked for permissions on this device; each opens its own settings.
 */
class AppletScopeManageActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the extra, the config is null and the title stays aligned to the start.
        val config = intent.getStringExtra("config")?.let { gSon.fromJson(it, AppletScopeManagerConfig::class.java) }
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        list.addView(TextView(this).apply {
            text = getString(R.string.fin_applet_scope_manage_title)
            textSize = 18f
            gravity = if (config?.isCenterTitle == true) android.view.Gravity.CENTER else android.view.Gravity.START
            setPadding(32, 32, 32, 16)
        })
        // Reads the app's shared_prefs folder directly, since each applet's choices live in a file
        // there.
        val prefsDir = java.io.File(applicationInfo.dataDir, "shared_prefs")
        // A missing folder makes listFiles return null, giving an empty list; ids are sorted by
        // plain string order.
        val appIds = prefsDir.listFiles()?.map { it.name }
            ?.filter { it.startsWith(PREFIX) && it.endsWith(".xml") }
            ?.map { it.removePrefix(PREFIX).removeSuffix(".xml") }
            ?.sorted().orEmpty()
        for (appId in appIds) {
            list.addView(TextView(this).apply {
                text = appId
                setPadding(32, 28, 32, 28)
                setOnClickListener { ScreenIntents.open(this@AppletScopeManageActivity, com.syvonix.lib.applet.modules.applet_scope.ui.AppletScopeSettingActivity::class.java, ScreenIntents.EXTRA_APP_ID to appId) }
            })
        }
        setContentView(ScrollView(this).apply { addView(list) })
    }

    private companion object {
        /**
         * Must match the prefix of AppletScopeManager's preferences file name, or no applet is
         * listed.
         */
        const val PREFIX = "fin_applet_scope_"
    }
}
