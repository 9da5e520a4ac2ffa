/*
 * The picker calls this after every change on the first wheel; the returned list replaces the
 * second wheel's items.
 */
package com.syvonix.lib.applet.externallib.picker.provider

import com.syvonix.lib.applet.externallib.wheel.WheelView

/**
 * Supplies the second wheel of a linked picker from the first wheel's selection.
 */
interface DoubleLinkageProvider {
    fun provideSecondData(linkage1Wv: WheelView): List<Any?>
}
