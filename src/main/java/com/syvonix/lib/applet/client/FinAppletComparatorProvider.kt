/*
 * Orders applets by most recent use first, breaking ties by the higher use count.
 */
package com.syvonix.lib.applet.client

import com.syvonix.lib.applet.db.entity.FinApplet

internal object FinAppletComparatorProvider : () -> Comparator<FinApplet> {

    override fun invoke(): Comparator<FinApplet> =
        compareByDescending<FinApplet> { it.timeLastUsed }.thenByDescending { it.numberUsed }

}
