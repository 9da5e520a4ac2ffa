/*
 * Stores the two callbacks for concrete providers: nearby results go to the main callback and
 * keyword results to the fallback callback. Either may be null, and results are then dropped.
 */
package com.syvonix.mop.plugins.maps.location.poi.search

abstract class BasePoiProvider : PoiProvider {

    private var callback: PoiCallback? = null

    private var fallbackCallback: PoiCallback? = null

    override fun setCallback(callback: PoiCallback?) {
        this.callback = callback
    }

    override fun setFallbackCallback(fallback: PoiCallback?) {
        this.fallbackCallback = fallback
    }

    override fun getCallback(): PoiCallback? = callback

    fun getFallbackCallback(): PoiCallback? = fallbackCallback

}
