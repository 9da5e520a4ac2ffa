/*
 * Runs Baidu map searches. The nearby search is a reverse geocode around a point, and its POI list
 * becomes the result; the keyword search is a Baidu nearby POI search for the keyword. Each uses a
 * wrapper that owns one SDK object and its current cancellable listener. release() cancels that
 * listener and destroys the object, so a released wrapper is dropped and rebuilt on the next
 * search. Both paths strip the leading province, city and area from each address and then add them
 * back once. Nearby results go to the main callback and keyword results to the fallback callback.
 */
package com.syvonix.mop.plugins.maps.location.poi.search

import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener
import com.baidu.mapapi.search.poi.PoiDetailResult
import com.baidu.mapapi.search.poi.PoiDetailSearchResult
import com.baidu.mapapi.search.poi.PoiIndoorResult
import com.baidu.mapapi.search.poi.PoiNearbySearchOption
import com.baidu.mapapi.search.poi.PoiResult
import com.baidu.mapapi.search.poi.PoiSearch
import com.syvonix.mop.plugins.maps.location.model.Poi2
import com.syvonix.mop.plugins.maps.location.poi.search.PoiProvider.Companion.RESP_PAGE_SIZE
import com.syvonix.mop.plugins.maps.map.model.LatLng

class BaiduPoiProvider: BasePoiProvider() {

    /**
     * Each wrapper is kept between idle searches. It is set to null when cancelled, reset or
     * replaced, and the next search then builds a new one.
     */
    private var poiSearcher: BaiduPoiSearcher? = null
    private var geoCoder: BaiduGeocoder? = null

    // Set while a search is running; a new search started meanwhile gets a fresh searcher
    private var nearbyPending = false
    private var keywordPending = false

    /**
     * super.reset() reaches the PoiProvider default, which calls both cancel methods and so
     * releases and clears both wrappers.
     */
    override fun reset() {
        super.reset()
        geoCoder = null
        poiSearcher = null
    }

    override fun searchNearby(location: LatLng, page: Int) {
        // A reverse geocode is still in flight, so start a new geocoder. The old one is released,
        // so its listener drops any late reply.
        if (nearbyPending) {
            geoCoder?.release()
            geoCoder = null
        }
        nearbyPending = true
        if (geoCoder == null) {
            geoCoder = BaiduGeocoder()
        }
        // A new listener is set on each call; on a reused geocoder it replaces the last one.
        geoCoder!!.setListener(object : BaiduGeocodeListener() {
            override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
                // The flag clears before the cancel check, so even a reply to a cancelled request
                // marks the nearby search idle.
                nearbyPending = false
                if (isCancelled())
                    return
                // RESULT_NOT_FOUND counts as success, so an empty lookup still calls onResult. Any
                // other error, or a null result, gives onError as "baidu:" plus the error name, or
                // "baidu:null".
                if (result?.error == SearchResult.ERRORNO.NO_ERROR ||
                    result?.error == SearchResult.ERRORNO.RESULT_NOT_FOUND
                ) {
                    // poiList may be null, which gives a null list. The city passed on is the
                    // reverse-geocoded city of the search point.
                    getCallback()?.onResult(result.poiList?.map {
                        // Missing parts become empty strings, so the prefixes and the joined
                        // address contain no null text.
                        val province = it.province ?: ""
                        val city = it.city ?: ""
                        val area = it.area ?: ""
                        // Each removePrefix works on the output of the one before, longest
                        // combination first, so several can strip in turn. For example, with
                        // province P, city C, area A and address CARoad, the checks go PCA no, PC
                        // no, PA no, P no, CA yes giving Road, then C no and A no, so the final
                        // address is PCARoad.
                        Poi2(
                            it.name,
                            province + city + area +
                                    it.address
                                        .removePrefix(province + city + area)
                                        .removePrefix(province + city)
                                        .removePrefix(province + area)
                                        .removePrefix(province)
                                        .removePrefix(city + area)
                                        .removePrefix(city)
                                        .removePrefix(area),
                            it.location.latitude,
                            it.location.longitude,
                            it.city
                        )
                    }, result.addressDetail.city)
                } else {
                    getCallback()?.onError("baidu:" + result?.error.toString())
                }
            }
        })

        // page is shifted down by one, so the default page 1 is sent as pageNum 0. Results are
        // limited to a 5000 radius around location, with extensionsRoad and newVersion 1 set.
        val option = ReverseGeoCodeOption()
            .pageSize(RESP_PAGE_SIZE)
            .pageNum(page - 1)
            .location(com.baidu.mapapi.model.LatLng(location.latitude, location.longitude))
            .radius(5000).extensionsRoad(true).newVersion(1)

        geoCoder!!.reverseGeocode(option)
    }

    /**
     * release() cancels the listener and destroys the native GeoCoder. The reference is cleared so
     * the next search creates a new one.
     */
    override fun cancelNearbySearch() {
        geoCoder?.release()
        geoCoder = null
    }

    /**
     * When a keyword search is still pending, the old searcher reference is dropped and a new one
     * is built; otherwise the idle one is reused.
     */
    override fun searchByKeyword(keyword: String, location: LatLng, page: Int) {
        if (keywordPending) {
            poiSearcher = null
        }
        keywordPending = true
        if (poiSearcher == null) {
            poiSearcher = BaiduPoiSearcher()
        }
        poiSearcher!!.setListener(object : BaiduPoiListener() {
            override fun onGetPoiResult(result: PoiResult?) {
                // As in the nearby listener, the pending flag clears before the cancel check.
                keywordPending = false
                if (isCancelled())
                    return
                if (result?.error == SearchResult.ERRORNO.NO_ERROR ||
                    result?.error == SearchResult.ERRORNO.RESULT_NOT_FOUND
                ) {
                    // A null allPoi gives onResult(null, null); the city argument is always null
                    // on this path.
                    getFallbackCallback()?.onResult(result.allPoi?.map {
                        val province = it.province ?: ""
                        val city = it.city ?: ""
                        val area = it.area ?: ""
                        Poi2(
                            it.name,
                            province + city + area +
                                    it.address
                                        .removePrefix(province + city + area)
                                        .removePrefix(province + city)
                                        .removePrefix(province + area)
                                        .removePrefix(province)
                                        .removePrefix(city + area)
                                        .removePrefix(city)
                                        .removePrefix(area),
                            it.location.latitude,
                            it.location.longitude,
                            it.city
                        )
                    }, null)
                } else {
                    getFallbackCallback()?.onError("baidu:" + result?.error.toString())
                }
            }

        })
        // page is shifted down by one, as in the reverse geocode. The radius is the largest Int,
        // so the search area is as wide as an Int radius allows.
        val option = PoiNearbySearchOption()
            .pageCapacity(RESP_PAGE_SIZE)
            .pageNum(page - 1)
            .location(com.baidu.mapapi.model.LatLng(location.latitude, location.longitude))
            .radius(Int.MAX_VALUE)
            .keyword(keyword)
        poiSearcher!!.searchNearby(option)
    }

    /**
     * release() cancels the listener before destroying the PoiSearch, so a late reply is ignored;
     * the reference is cleared so the next keyword search builds a new wrapper.
     */
    override fun cancelKeywordSearch() {
        poiSearcher?.release()
        poiSearcher = null
    }

    /**
     * Base for the reverse-geocode listeners. Only reverse results are used, and the cancelled
     * flag set by release() tells a late reply to be ignored.
     */
    abstract class BaiduGeocodeListener : OnGetGeoCoderResultListener {

        private var cancelled: Boolean = false

        override fun onGetGeoCodeResult(result: GeoCodeResult?) {
            // no-op
        }

        fun cancel() {
            cancelled = true
        }

        fun isCancelled() = cancelled

    }

    /**
     * Base for the keyword listeners. Only onGetPoiResult is used, so the detail and indoor
     * callbacks the interface requires are empty, and cancel() marks replies to be ignored.
     */
    abstract class BaiduPoiListener : OnGetPoiSearchResultListener {

        private var cancelled: Boolean = false

        override fun onGetPoiDetailResult(result: PoiDetailResult?) {
            // no-op
        }

        override fun onGetPoiDetailResult(result: PoiDetailSearchResult?) {
            // no-op
        }

        override fun onGetPoiIndoorResult(result: PoiIndoorResult?) {
            // no-op
        }

        fun cancel() {
            cancelled = true
        }

        fun isCancelled() = cancelled

    }

    /**
     * Owns one PoiSearch made at construction and the listener last set on it. release() cancels
     * that listener and then destroys the PoiSearch, after which the provider drops the wrapper.
     */
    class BaiduPoiSearcher {

        private val poiSearch = PoiSearch.newInstance()

        private lateinit var listener: BaiduPoiListener

        fun setListener(listener: BaiduPoiListener) {
            poiSearch.setOnGetPoiSearchResultListener(listener)
            this.listener = listener
        }

        fun searchNearby(nearbySearchOption: PoiNearbySearchOption) {
            poiSearch.searchNearby(nearbySearchOption)
        }

        fun release() {
            // This check avoids UninitializedPropertyAccessException when release runs before any
            // listener was set.
            if (::listener.isInitialized) {
                listener.cancel()
            }
            poiSearch.destroy()
        }

    }

    /**
     * Has the same shape as BaiduPoiSearcher, but wraps one GeoCoder for reverse geocoding.
     */
    class BaiduGeocoder {

        private val geoCoder = GeoCoder.newInstance()

        private lateinit var listener: BaiduGeocodeListener

        fun setListener(listener: BaiduGeocodeListener) {
            geoCoder.setOnGetGeoCodeResultListener(listener)
            this.listener = listener
        }

        fun reverseGeocode(reverseGeoCodeOption: ReverseGeoCodeOption) {
            geoCoder.reverseGeoCode(reverseGeoCodeOption)
        }

        fun release() {
            if (::listener.isInitialized) {
                listener.cancel()
            }
            geoCoder.destroy()
        }

    }

}
