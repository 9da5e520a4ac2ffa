/*
 * Applies a configured screen orientation to SDK activities. applyOrientation filters by activity
 * type through isOrientationActivity and then calls configOrientation. configOrientation reads
 * commonUISupportOrientation from the applet-process config, or from the client config outside
 * that process, and writes it to requestedOrientation only when it is greater than -2.
 */
package com.syvonix.lib.applet.utils

import androidx.annotation.Keep
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.modules.about.AboutAppletActivity
import com.syvonix.lib.applet.modules.applet_scope.ui.AppletScopeLocationSettingActivity
import com.syvonix.lib.applet.modules.applet_scope.ui.AppletScopeManageActivity
import com.syvonix.lib.applet.modules.applet_scope.ui.AppletScopeSettingActivity
import com.syvonix.lib.applet.modules.base.BaseActivity
import com.syvonix.lib.applet.modules.feedback.BaseFeedbackActivity
import com.syvonix.lib.applet.modules.mediaviewer.MediaViewerActivity
import com.syvonix.lib.applet.modules.store.FinAppletTypeInfoActivity
import com.syvonix.lib.applet.modules.webview.WebViewActivity

object OrientationUtil {

    /**
     * The checks use is, so subclasses of these activities also match.
     */
    private fun isOrientationActivity(activity: BaseActivity): Boolean =
        activity is AboutAppletActivity ||
                activity is AppletScopeLocationSettingActivity ||
                activity is AppletScopeManageActivity ||
                activity is AppletScopeSettingActivity ||
                activity is BaseFeedbackActivity ||
                activity is FinAppletTypeInfoActivity ||
                activity is MediaViewerActivity ||
                activity is WebViewActivity

    @Keep
    @JvmStatic
    fun configOrientation(activity: BaseActivity) {
        val orientation: Int = if (FinAppEnv.isAppletProcess()) {
            FinAppEnv.finAppConfig.uiConfig.commonUISupportOrientation
        } else {
            // Without a client config or UI config, the value falls back to -3. That fails the
            // check below, so the activity keeps its current orientation.
            FinAppClient.finAppConfig?.uiConfig?.commonUISupportOrientation ?: -3
        }

        if (orientation > -2) {
            activity.requestedOrientation = orientation
        }
    }

    fun applyOrientation(activity: BaseActivity) {
        if (isOrientationActivity(activity)) {
            configOrientation(activity)
        }
    }
}
