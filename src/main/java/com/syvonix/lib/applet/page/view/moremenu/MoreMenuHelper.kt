package com.syvonix.lib.applet.page.view.moremenu

import android.content.Context
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.main.startFeedBackAppletActivity

/**
 * The more menu's actions that other screens start too.
 */
object MoreMenuHelper {

    /** Opens the applet's feedback and complaint page. */
    @JvmStatic
    fun goToFeedbackPage(context: Context, finAppInfo: FinAppInfo) {
        context.startFeedBackAppletActivity(finAppInfo.appId)
    }
}
