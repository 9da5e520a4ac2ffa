/*
 * Shows one applet's saved scope choices and lets the user change them. The list is rebuilt on
 * every resume, so a change made on the location page shows on return. Each non-location scope
 * gets a switch that saves ALLOW or DISALLOW, while foreground and background location share one
 * row showing their combined status.
 */
package com.syvonix.lib.applet.modules.applet_scope.ui

import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean
import com.syvonix.lib.applet.modules.base.BaseActivity
import com.syvonix.lib.applet.modules.base.ScreenIntents

/**
 * The permissions one applet has asked for, each with the user's choice; a switch changes it, location
 * opens its own page (allow always / while using / never).
 */
class AppletScopeSettingActivity : BaseActivity() {

    private lateinit var list: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the empty container is built here; render fills it in onResume, which always
        // follows onCreate.
        list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        setContentView(ScrollView(this).apply { addView(list) })
    }

    override fun onResume() {
        super.onResume()
        render()
    }

    private fun render() {
        val appId = ScreenIntents.appId(intent)
        val manager = AppletScopeManager(this, appId)
        // Cleared first, so each resume replaces the rows instead of adding to them.
        list.removeAllViews()
        list.addView(TextView(this).apply {
            text = intent.getStringExtra(ScreenIntents.EXTRA_APP_TITLE) ?: getString(R.string.fin_applet_scope_setting_title)
            textSize = 18f
            setPadding(32, 32, 32, 16)
        })
        // UNSET scopes are left out, and the background location scope gets no row of its own, so
        // a location choice saved only for background shows no location row.
        val scopes = manager.getAppletScopeList(false).filter { !it.isLocationBackgroundScope }
        if (scopes.isEmpty()) {
            list.addView(TextView(this).apply {
                text = getString(R.string.fin_applet_scope_setting_empty)
                setPadding(32, 28, 32, 28)
            })
            return
        }
        // The full saved list, background scope included, feeds the combined location status.
        val all = manager.getAppletScopeList(false)
        for (bean in scopes) {
            if (bean.isLocationScope) {
                val status = AppletScopeBean.getCombineLocationScopeStatus(all)
                list.addView(TextView(this).apply {
                    text = "${bean.getDesc(this@AppletScopeSettingActivity)}  ${getString(locationLabel(status))}"
                    setPadding(32, 28, 32, 28)
                    setOnClickListener { ScreenIntents.open(this@AppletScopeSettingActivity, AppletScopeLocationSettingActivity::class.java, ScreenIntents.EXTRA_APP_ID to appId) }
                }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            } else {
                list.addView(Switch(this).apply {
                    text = bean.getDesc(this@AppletScopeSettingActivity)
                    // Set before the listener is attached, so the initial state writes nothing.
                    isChecked = bean.isAllow
                    setPadding(32, 28, 32, 28)
                    setOnCheckedChangeListener { _, checked ->
                        bean.status = if (checked) AppletScopeBean.Status.ALLOW else AppletScopeBean.Status.DISALLOW
                        manager.updateAppletScope(bean)
                    }
                }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
        }
    }

    companion object {
        /**
         * ALLOW and ALLOW_WHEN_USING get their own labels, while UNSET and DISALLOW both read as
         * disallowed.
         */
        internal fun locationLabel(status: AppletScopeBean.Status): Int = when (status) {
            AppletScopeBean.Status.ALLOW -> R.string.fin_applet_scope_location_allow_short
            AppletScopeBean.Status.ALLOW_WHEN_USING -> R.string.fin_applet_scope_location_allow_using_short
            else -> R.string.fin_applet_scope_location_disallow_short
        }
    }
}
