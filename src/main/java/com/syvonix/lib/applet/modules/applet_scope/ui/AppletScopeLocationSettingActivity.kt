/*
 * Lets the user pick one applet's location choice from three radio buttons. The checked button
 * comes from the combined foreground and background status. Each change is saved as a pair of
 * scope statuses that recombine to the picked choice.
 */
package com.syvonix.lib.applet.modules.applet_scope.ui

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean
import com.syvonix.lib.applet.modules.base.BaseActivity
import com.syvonix.lib.applet.modules.base.ScreenIntents

/**
 * Location for one applet: never, while using, or always (also in the background).
 */
class AppletScopeLocationSettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val manager = AppletScopeManager(this, ScreenIntents.appId(intent))
        val all = manager.getAppletScopeList(true)
        val current = AppletScopeBean.getCombineLocationScopeStatus(all)
        val choices = listOf(AppletScopeBean.Status.DISALLOW, AppletScopeBean.Status.ALLOW_WHEN_USING, AppletScopeBean.Status.ALLOW)
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        root.addView(TextView(this).apply {
            text = getString(R.string.fin_applet_scope_user_location)
            textSize = 18f
            setPadding(32, 32, 32, 16)
        })
        val group = RadioGroup(this)
        choices.forEachIndexed { index, status ->
            group.addView(RadioButton(this).apply {
                // Ids start at 1, so checkedId - 1 indexes choices.
                id = index + 1
                text = getString(AppletScopeSettingActivity.locationLabel(status))
                // Both UNSET and DISALLOW check the first button, since neither reaches
                // ALLOW_WHEN_USING.
                isChecked = status == current || (index == 0 && !current.isAtLeastAllowWhenUsing)
            })
        }
        // Attached after the buttons are built, so setting the initial checked state writes
        // nothing.
        group.setOnCheckedChangeListener { _, checkedId ->
            val status = choices[checkedId - 1]
            // "always" is kept on the background scope, "while using" on the foreground one
            manager.updateAppletScope(AppletScopeBean(AppletScopeBean.SCOPE_USER_LOCATION,
                if (status == AppletScopeBean.Status.DISALLOW) status else AppletScopeBean.Status.ALLOW))
            // Example: "while using" saves foreground ALLOW and background DISALLOW, which
            // recombine to ALLOW_WHEN_USING, while "always" saves both as ALLOW. Each call is a
            // separate save that notifies listeners once.
            manager.updateAppletScope(AppletScopeBean(AppletScopeBean.SCOPE_USER_LOCATION_BACKGROUND,
                if (status == AppletScopeBean.Status.ALLOW) status else AppletScopeBean.Status.DISALLOW))
        }
        root.addView(group)
        setContentView(root)
    }
}
