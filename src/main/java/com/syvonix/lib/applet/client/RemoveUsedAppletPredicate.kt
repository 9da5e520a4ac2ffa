/*
 * Matches a used-applet record whose id equals the given appId, for use as a removal predicate.
 */
package com.syvonix.lib.applet.client

import com.syvonix.lib.applet.db.entity.UsedApplet

internal class RemoveUsedAppletPredicate(
        private val appId: String
) : (UsedApplet) -> Boolean {

    override fun invoke(it: UsedApplet): Boolean {
        return it.id == appId
    }

}
