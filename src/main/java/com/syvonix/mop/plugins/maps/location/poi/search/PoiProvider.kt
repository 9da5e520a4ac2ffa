/*
 * Defines a POI source: two callbacks, a nearby search and a keyword search that both default to
 * page 1, and cancellation for each. By default reset() cancels both searches.
 */
package com.syvonix.mop.plugins.maps.location.poi.search

import com.syvonix.mop.plugins.maps.map.model.LatLng

interface PoiProvider {
    fun setCallback(callback: PoiCallback?)
    fun setFallbackCallback(fallback: PoiCallback?)
    fun reset() {
        cancelNearbySearch()
        cancelKeywordSearch()
    }
    fun searchNearby(location: LatLng, page: Int = 1)
    fun cancelNearbySearch()
    fun searchByKeyword(keyword: String, location: LatLng, page: Int = 1)
    fun cancelKeywordSearch()
    fun getCallback(): PoiCallback?
    companion object {
        const val RESP_PAGE_SIZE = 20
    }
}
