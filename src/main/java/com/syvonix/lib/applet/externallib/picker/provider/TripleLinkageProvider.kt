/*
 * Extends the two-wheel provider. The picker calls provideThirdData after every refill of the
 * second wheel.
 */
package com.syvonix.lib.applet.externallib.picker.provider

import com.syvonix.lib.applet.externallib.wheel.WheelView

/**
 * Supplies the second and third wheels of a linked picker from the selections before them.
 */
interface TripleLinkageProvider : DoubleLinkageProvider {
    fun provideThirdData(linkage1Wv: WheelView, linkage2Wv: WheelView): List<Any?>
}
