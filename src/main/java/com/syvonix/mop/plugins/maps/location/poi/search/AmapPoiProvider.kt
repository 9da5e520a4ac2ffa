/*
 * Runs AMap POI searches: a nearby search around a point and a keyword search, each on its own
 * reusable searcher. Each call attaches a new cancellable listener, sets a query and starts the
 * async search. The listener turns the returned items into Poi2 objects and sends nearby results
 * to the main callback and keyword results to the fallback callback. A pending flag per search
 * decides whether the next call may reuse the searcher or must replace it, and cancelling marks
 * the listener so that a late reply is dropped.
 */
package com.syvonix.mop.plugins.maps.location.poi.search

import android.content.Context
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.syvonix.mop.plugins.maps.location.model.Poi2
import com.syvonix.mop.plugins.maps.location.poi.search.PoiProvider.Companion.RESP_PAGE_SIZE
import com.syvonix.mop.plugins.maps.map.model.LatLng

class AmapPoiProvider(private val context: Context): BasePoiProvider() {

    /**
     * Each searcher is created on first use and reused while idle; reset() clears both so the next
     * search builds new ones.
     */
    private var nearbySearch: AmapSearch? = null
    private var keywordSearch: AmapSearch? = null

    // Set while a search is running; a new search started meanwhile gets a fresh searcher
    private var nearbyPending = false
    private var keywordPending = false

    override fun reset() {
        super.reset()
        nearbySearch = null
        keywordSearch = null
    }

    override fun searchNearby(location: LatLng, page: Int) {
        // A search is still in flight, so drop the busy searcher. Its listener is cancelled, so
        // its late reply is ignored and does not reach the new one.
        if (nearbyPending) {
            nearbySearch?.detachListener()
            nearbySearch = null
        }
        nearbyPending = true
        if (nearbySearch == null) {
            try {
                nearbySearch = AmapSearch(context)
            } catch (t: Throwable) {
                // If the searcher cannot be built, the error goes to the main callback and no
                // search starts; nearbySearch stays null, so the next call tries to build it
                // again.
                getCallback()?.onError("高德PoiSearch：" + t.message)
                return
            }
        }
        // Each call attaches a new listener, which replaces the one from an earlier finished
        // search on a reused searcher.
        nearbySearch!!.attachListener(object : AmapSearchListener() {

            // The pending flag is cleared only after the cancel check, so a cancelled search
            // leaves its searcher to be replaced by the next search.
            override fun onPoiSearched(result: PoiResult?, code: Int) {
                if (isCancelled())
                    return
                nearbyPending = false
                // Only 1000 is taken as success; any other code reaches onError as "amap:"
                // followed by the code.
                if (code == 1000) {
                    // A null result or pois list gives onResult(null, null); the city argument is
                    // always null on this path.
                    getCallback()?.onResult(result?.pois?.map { poi ->
                        val address = poi.provinceName + poi.cityName + poi.adName + poi.snippet
                        val latLng = poi.latLonPoint
                        Poi2(
                            poi.title,
                            address,
                            latLng.latitude,
                            latLng.longitude,
                            poi.cityName
                        )
                    }, null)
                } else {
                    getCallback()?.onError("amap:$code")
                }
            }
        })
        // The keyword and city are empty, so the nearby results are filtered only by the POI types
        // in the second argument, which are separated by "|".
        val query = PoiSearch.Query("", "商务住宅|生活服务", "")
        query.pageSize = RESP_PAGE_SIZE
        // page is passed unchanged, so the default page 1 is sent as pageNum 1 for a page of
        // RESP_PAGE_SIZE items; the Baidu provider sends page - 1 instead.
        query.pageNum = page
        nearbySearch!!.setQuery(query)
        // The search area is a circle of radius 5000 meters around location.
        nearbySearch!!.setBound(PoiSearch.SearchBound(LatLonPoint(location.latitude, location.longitude), 5000))
        nearbySearch!!.searchPOIAsyn()
    }

    /**
     * Only marks the current listener cancelled and unhooks it; the searcher is kept. If a search
     * was running, nearbyPending stays true, so the next searchNearby replaces the searcher;
     * otherwise it is reused.
     */
    override fun cancelNearbySearch() {
        nearbySearch?.detachListener()
    }

    /**
     * Follows the same flow as searchNearby, but results and errors go to the fallback callback.
     */
    override fun searchByKeyword(keyword: String, location: LatLng, page: Int) {
        if (keywordPending) {
            keywordSearch = null
        }
        keywordPending = true
        if (keywordSearch == null) {
            keywordSearch = AmapSearch(context)
        }
        keywordSearch!!.attachListener(object : AmapSearchListener() {

            override fun onPoiSearched(result: PoiResult?, code: Int) {
                if (isCancelled())
                    return
                keywordPending = false
                if (code == 1000) {
                    getFallbackCallback()?.onResult(result?.pois?.map { poi ->
                        val address = poi.provinceName + poi.cityName + poi.adName + poi.snippet
                        val latLng = poi.latLonPoint
                        Poi2(
                            poi.title,
                            address,
                            latLng.latitude,
                            latLng.longitude,
                            poi.cityName
                        )
                    }, null)
                } else {
                    getFallbackCallback()?.onError("amap:$code")
                }
            }
        })

        val query = PoiSearch.Query(keyword, "")
        query.pageSize = RESP_PAGE_SIZE
        query.pageNum = page
        // The location is set on the query with no bound, so unlike the nearby search there is no
        // 5000 meter circle.
        query.location = LatLonPoint(location.latitude, location.longitude)

        keywordSearch!!.setQuery(query)
        keywordSearch!!.searchPOIAsyn()
    }

    override fun cancelKeywordSearch() {
        keywordSearch?.detachListener()
    }

    /**
     * Base for the per-search listeners. The cancelled flag lets a listener ignore a reply that
     * arrives after its search was dropped, so each subclass checks isCancelled() first.
     */
    abstract class AmapSearchListener : PoiSearch.OnPoiSearchListener {

        private var cancelled: Boolean = false

        fun cancel() {
            cancelled = true
        }

        fun isCancelled() = cancelled

        /**
         * Single-item lookups are never started here, so this callback does nothing.
         */
        override fun onPoiItemSearched(item: PoiItem?, code: Int) {}

    }

    /**
     * A PoiSearch built with no query, so setQuery must run before searchPOIAsyn. It keeps the
     * last attached listener so that listener can be cancelled.
     */
    class AmapSearch(context: Context) : PoiSearch(context, null) {

        private lateinit var listener: AmapSearchListener

        fun attachListener(listener: AmapSearchListener) {
            setOnPoiSearchListener(listener)
            this.listener = listener
        }

        fun detachListener() {
            // This check avoids UninitializedPropertyAccessException when detach runs before any
            // listener was attached.
            if (::listener.isInitialized) {
                listener.cancel()
            }
            setOnPoiSearchListener(null)
        }

    }

}
