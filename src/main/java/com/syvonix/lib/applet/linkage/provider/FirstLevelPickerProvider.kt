package com.syvonix.lib.applet.linkage.provider

import com.syvonix.lib.applet.externallib.picker.provider.DoubleLinkageProvider
import com.syvonix.lib.applet.externallib.wheel.WheelView
import com.syvonix.lib.applet.linkage.model.LinkageItem

/**
 * Supplies the second wheel with the sub-items of the item selected on the first wheel.
 */
class FirstLevelPickerProvider : DoubleLinkageProvider {
    override fun provideSecondData(linkage1Wv: WheelView): List<Any?> {
        // A null selection, such as an empty first wheel, yields an empty list rather than null,
        // so the second wheel is simply cleared.
        return (linkage1Wv.selectedItem as LinkageItem?)?.subLevelList ?: emptyList()
    }
}
