/*
 * Filters adapter items down to the search result whose coordinates equal a given point.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen.search

import com.syvonix.mop.plugins.maps.adapter.AdapterItem
import com.syvonix.mop.plugins.maps.adapter.MultiTypeAdapter
import com.syvonix.mop.plugins.maps.adapter.search.SearchItem
import com.syvonix.mop.plugins.maps.map.model.LatLng

private class LocationMatcher(val latLng: LatLng) :
    MultiTypeAdapter.ItemFilter {
    override fun matches(item: AdapterItem<*>): Boolean {
        // Uses exact double equality, so coordinates must be identical, not merely close. Items
        // that are not search results never match.
        return item is SearchItem && (item.data.latitude == latLng.latitude && item.data.longitude == latLng.longitude)
    }
}
