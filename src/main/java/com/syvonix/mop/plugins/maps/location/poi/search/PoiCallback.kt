/*
 * Receives a provider's POI list and an optional city, or an error message.
 */
package com.syvonix.mop.plugins.maps.location.poi.search

import com.syvonix.mop.plugins.maps.location.model.Poi2

interface PoiCallback {
    fun onResult(poiList: List<Poi2>?, city: String?)
    fun onError(error: String)
}
