/*
 * Wraps the dialog's allow action as a function object, forwarding each status it receives
 * unchanged.
 */
package com.syvonix.lib.applet.modules.applet_scope.ui

import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean

internal class AllowStatusHandler(
    private val dialog: AppletScopeDialog
) : (AppletScopeBean.Status) -> Unit {

    override fun invoke(status: AppletScopeBean.Status) {
        dialog.allow(status)
    }

}
