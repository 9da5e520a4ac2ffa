/*
 * Wraps the dialog's deny action as a no-argument function object.
 */
package com.syvonix.lib.applet.modules.applet_scope.ui

internal class DenyHandler(
    private val dialog: AppletScopeDialog
) : () -> Unit {

    override fun invoke() {
        dialog.deny()
    }

}
