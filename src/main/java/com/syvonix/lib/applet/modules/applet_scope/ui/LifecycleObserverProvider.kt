/*
 * Creates a lifecycle observer whose only action is to dismiss the dialog when the observed
 * lifecycle is destroyed, so the dialog does not outlive its host.
 */
package com.syvonix.lib.applet.modules.applet_scope.ui

import com.syvonix.lib.applet.lifecycle.LifecycleObserverAdapter

internal class LifecycleObserverProvider(
    private val dialog: AppletScopeDialog
) : () -> LifecycleObserverAdapter {

    override fun invoke(): LifecycleObserverAdapter {
        return object : LifecycleObserverAdapter() {
            override fun onDestroy() {
                dialog.dismiss()
            }
        }
    }

}
