/*
 * Host hook for a custom applet scope settings page, created reflectively by class name.
 */
package com.syvonix.lib.applet.sdk.api

import android.content.Context
import com.syvonix.lib.applet.db.entity.FinApplet

public interface IScopeSettingHandler {

    public companion object {
        public fun getInstance(className: String?): IScopeSettingHandler? {
            val handler: IScopeSettingHandler? = try {
                // A null name becomes an empty string, so loading fails and returns null, as any
                // load or cast failure does.
                Class.forName(className ?: "").newInstance() as IScopeSettingHandler
            } catch (e: Exception) {
                null
            }
            return handler
        }
    }

    public fun openCustomizeSettingPage(context: Context, finApplet: FinApplet)

    public fun customizeSettingPageOnAppletInfo(finApplet: FinApplet): Boolean
}
