/*
 * Reports applet scope status changes to a host. getInstance reads the handler class name from the
 * applet host's config in the applet process, or from the client config otherwise, and builds the
 * handler reflectively.
 */
package com.syvonix.lib.applet.sdk.api

import android.content.Context
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinAppProcessClient
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean
import com.syvonix.lib.applet.modules.log.FLog

public interface IScopeStatusChangeHandler {

    public fun onScopeStatusChange(context: Context, appId: String, scopeName: String, status: AppletScopeBean.Status)

    public companion object {
        private const val TAG = "IScopeStatusChangeHandler"
        internal fun getInstance(context: Context): IScopeStatusChangeHandler? {
            // Any activity other than FinAppHomeActivity, or no activity at all, leaves config
            // null.
            val config = if (FinAppClient.isFinAppProcess(context)) {
                (FinAppProcessClient.getAppletProcessActivity() as? FinAppHomeActivity)?.appHost?.finAppConfig
            } else {
                FinAppClient.finAppConfig
            }
            val handler: IScopeStatusChangeHandler? = try {
                // A missing config or class name loads an empty name, which fails, is logged, and
                // returns null.
                Class.forName(config?.scopeStatusChangeHandlerClass ?: "").newInstance() as IScopeStatusChangeHandler
            } catch (e: Exception) {
                FLog.e(TAG, null, e)
                null
            }
            return handler
        }
    }
}
