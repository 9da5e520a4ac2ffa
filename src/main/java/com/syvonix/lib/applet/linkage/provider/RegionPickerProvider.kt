package com.syvonix.lib.applet.linkage.provider

import com.syvonix.lib.applet.externallib.picker.provider.TripleLinkageProvider
import com.syvonix.lib.applet.externallib.wheel.WheelView
import com.syvonix.lib.applet.linkage.model.RegionModel

/**
 * Supplies the city wheel from the selected region and the area wheel from the selected city.
 */
class RegionPickerProvider : TripleLinkageProvider {
    override fun provideSecondData(linkage1Wv: WheelView): List<Any?> {
        // Nothing selected yields an empty city list instead of null.
        return (linkage1Wv.selectedItem as RegionModel?)?.city ?: emptyList()
    }

    override fun provideThirdData(linkage1Wv: WheelView, linkage2Wv: WheelView): List<Any?> {
        // The cast assumes the second wheel holds RegionModel.City items, as supplied by
        // provideSecondData.
        return (linkage2Wv.selectedItem as RegionModel.City?)?.area ?: emptyList()
    }
}
