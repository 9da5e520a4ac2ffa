package com.syvonix.lib.applet.linkage.provider

import com.syvonix.lib.applet.externallib.picker.provider.TripleLinkageProvider
import com.syvonix.lib.applet.externallib.wheel.WheelView
import com.syvonix.lib.applet.linkage.model.LinkageItem

/**
 * Supplies the second and third wheels with the sub-items of the items selected on the wheel before.
 */
class SecondLevelPickerProvider : TripleLinkageProvider {
    override fun provideSecondData(linkage1Wv: WheelView): List<Any?> {
        // An empty first wheel gives an empty list, which in turn leaves the third wheel with
        // nothing selected.
        return (linkage1Wv.selectedItem as LinkageItem?)?.subLevelList ?: emptyList()
    }

    override fun provideThirdData(linkage1Wv: WheelView, linkage2Wv: WheelView): List<Any?> {
        // Only the second wheel's selection is read; the first wheel parameter is unused here.
        return (linkage2Wv.selectedItem as LinkageItem?)?.subLevelList ?: emptyList()
    }
}
