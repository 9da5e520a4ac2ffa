/*
 * Fetches points of interest through the Tencent search SDK in two ways: a nearby search by
 * reverse geocoding a location, and a keyword search around a location. Each mode lazily builds
 * its own TencentSearchClient, sends a page request through reflection, and gets the SDK's reply
 * through a CancellableCallback wrapped so that cancelled callbacks are dropped. Replies are
 * mapped to Poi2 lists and handed to the callback or fallback callback from BasePoiProvider. For
 * each mode, the id of the first POI on the last delivered page is kept so that a later page
 * repeating it returns a null list instead.
 */
package com.syvonix.mop.plugins.maps.location.poi.search

import com.syvonix.mop.plugins.maps.location.model.Poi2
import com.syvonix.mop.plugins.maps.location.poi.search.PoiProvider.Companion.RESP_PAGE_SIZE
import com.syvonix.mop.plugins.maps.map.model.LatLng
import com.syvonix.mop.plugins.maps.map.model.TencentLatLng
import com.syvonix.mop.plugins.maps.map.navigation.InitializerUtils
import com.tencent.lbssearch.TencentSearch
import com.tencent.lbssearch.httpresponse.BaseObject
import com.tencent.lbssearch.httpresponse.HttpResponseListener
import com.tencent.lbssearch.`object`.param.Geo2AddressParam
import com.tencent.lbssearch.`object`.param.SearchParam
import com.tencent.lbssearch.`object`.result.Geo2AddressResultObject
import com.tencent.lbssearch.`object`.result.SearchResultObject

/**
 * 腾讯 POI 搜索：逆地址解析获取周边 POI + 关键词搜索。
 */
class TencentPoiSearcher(private val context: android.content.Context) : BasePoiProvider() {

    /**
     * One client per mode, so cancelling one mode's search does not flag the other mode's
     * listener.
     */
    private var geoClient: TencentSearchClient? = null
    private var searchClient: TencentSearchClient? = null

    /**
     * Only compared when curPage is not 1, so page 1 always delivers and sets the baseline.
     */
    private var lastGeoPoiId: String? = null
    private var lastSearchPoiId: String? = null

    /**
     * Dropping both clients makes the next search build new ones, and the old clients' stored
     * listeners are no longer reachable by the cancel methods. The last POI ids are kept.
     */
    override fun reset() {
        super.reset()
        geoClient = null
        searchClient = null
    }

    // ======== 周边搜索（逆地址解析） ========

    override fun searchNearby(location: LatLng, curPage: Int) {
        // The client is built on first use and reused for later pages until reset.
        val client = geoClient ?: TencentSearchClient(
            context,
            InitializerUtils.getSecretKey(context),
        ).also { geoClient = it }

        val opt = Geo2AddressParam.PoiOptions()
        // Only the first page of results is used, so each page is fetched by index.
        opt.setRadius(5000)
        opt.setPageSize(RESP_PAGE_SIZE)
        opt.setPageIndex(curPage)
        opt.setCategorys(
            arrayOf(
                "购物", "生活服务", "娱乐休闲", "运动健身", "汽车",
                "医疗保健", "酒店宾馆", "旅游景点", "文化场馆", "教育学校",
                "银行金融", "地名地址", "基础设施", "房产小区",
            )
        )
        // getPoi(true) asks the reverse geocode reply to include nearby POIs, with paging and
        // categories taken from opt.
        val param = Geo2AddressParam()
        param.location(TencentLatLng(location.latitude, location.longitude))
        param.getPoi(true)
        param.setPoiOptions(opt)

        // Results go to getCallback(). Each POI gets city = null, and the area city is passed once
        // as the second argument.
        client.reverseGeocodeWithListener(param, object : CancellableCallback() {
            override fun onSuccess(statusCode: Int, responseObject: BaseObject?) {
                val resultObj = responseObject as? Geo2AddressResultObject
                val result = resultObj?.result
                val pois = result?.pois
                val firstPoiId = pois?.firstOrNull()?.id

                // 翻页时首个 POI 与上次相同，回调 null 列表，仅带回城市
                if (curPage != 1 && lastGeoPoiId == firstPoiId) {
                    getCallback()?.onResult(null, result?.ad_info?.city)
                    return
                }
                lastGeoPoiId = firstPoiId
                getCallback()?.onResult(
                    pois?.map { poi ->
                        val loc = poi.latLng
                        Poi2(
                            name = poi.title,
                            address = poi.address,
                            latitude = loc.latitude,
                            longitude = loc.longitude,
                            city = null,
                        )
                    },
                    result?.ad_info?.city,
                )
            }

            // The error text joins the status code, message and throwable, each of which may print
            // as "null".
            override fun onFailure(statusCode: Int, message: String?, throwable: Throwable?) {
                getCallback()?.onError("tencent:$statusCode $message $throwable")
            }
        })
    }

    /**
     * Only flags the listener most recently given to geoClient, and only if a nearby search has
     * already built the client.
     */
    override fun cancelNearbySearch() {
        geoClient?.cancelAll()
    }

    // ======== 关键词搜索 ========

    override fun searchByKeyword(keyword: String, location: LatLng, curPage: Int) {
        val client = searchClient ?: TencentSearchClient(
            context,
            InitializerUtils.getSecretKey(context),
        ).also { searchClient = it }

        // Integer.MAX_VALUE is the largest radius an Int can hold, so the keyword search is not
        // limited by distance.
        val param = SearchParam(
            keyword,
            SearchParam.Nearby(
                TencentLatLng(location.latitude, location.longitude),
                Integer.MAX_VALUE,
            ),
        )
        // Same categories as the nearby search, plus one extra at the front, giving 15 in all.
        param.filter(
            arrayOf(
                "美食", "购物", "生活服务", "娱乐休闲", "运动健身",
                "汽车", "医疗保健", "酒店宾馆", "旅游景点", "文化场馆",
                "教育学校", "银行金融", "地名地址", "基础设施", "房产小区",
            )
        )
        param.pageSize(RESP_PAGE_SIZE)
        param.pageIndex(curPage)
        // Keyword results go to getFallbackCallback(). Here each POI carries its own city, and the
        // second argument is always null.
        client.searchWithListener(param, object : CancellableCallback() {
            override fun onSuccess(statusCode: Int, response: BaseObject?) {
                val result = response as? SearchResultObject
                val data = result?.data
                val firstPoiId = data?.firstOrNull()?.id

                // 翻页时首个 POI 与上次相同，回调 null
                if (curPage != 1 && lastSearchPoiId == firstPoiId) {
                    getFallbackCallback()?.onResult(null, null)
                    return
                }
                lastSearchPoiId = firstPoiId
                getFallbackCallback()?.onResult(
                    data?.map { d ->
                        val loc = d.latLng
                        Poi2(
                            name = d.title,
                            address = d.address,
                            latitude = loc.latitude,
                            longitude = loc.longitude,
                            city = d.ad_info.city,
                        )
                    },
                    null,
                )
            }

            override fun onFailure(statusCode: Int, message: String?, throwable: Throwable?) {
                getFallbackCallback()?.onError("tencent:$statusCode $message $throwable")
            }
        })
    }

    override fun cancelKeywordSearch() {
        searchClient?.cancelAll()
    }

    /**
     * The cancelled flag can only be set, never cleared, so a cancelled callback stays silent for
     * good. A new search uses a new callback object.
     */
    abstract class CancellableCallback : HttpResponseListener<BaseObject> {
        var isCancelled = false
            private set

        fun cancel() {
            isCancelled = true
        }
    }

    // ======== 腾讯 SDK 封装 ========

    class TencentSearchClient(
        context: android.content.Context,
        secretKey: String?,
    ) : TencentSearch(context, secretKey) {

        /**
         * Holds only the latest listener for each call type, and a new search replaces it.
         */
        private var searchListener: CancellableCallback? = null
        private var geoListener: CancellableCallback? = null

        /**
         * The superclass's search method is found by reflection so it can be called with whichever
         * listener interface type it declares. The wrapper is passed in place of the listener
         * itself.
         */
        fun searchWithListener(param: SearchParam, listener: CancellableCallback) {
            searchListener = listener
            val cls = TencentSearchClient::class.java.superclass!!
            // SDK 版本不同，监听器接口所在包也不同
            val method = try {
                cls.getDeclaredMethod(
                    "search",
                    SearchParam::class.java,
                    HttpResponseListener::class.java,
                )
            } catch (e: NoSuchMethodException) {
                // If neither signature exists, the NoSuchMethodException from this second lookup
                // leaves the method uncaught.
                cls.getDeclaredMethod(
                    "search",
                    SearchParam::class.java,
                    com.tencent.map.tools.net.http.HttpResponseListener::class.java,
                )
            }
            // Any exception thrown by the SDK call comes back wrapped by reflection in an
            // InvocationTargetException.
            method.invoke(this, param, SearchResponseWrapper(listener))
        }

        /**
         * Same reflective lookup as searchWithListener, but for geo2address with a
         * Geo2AddressParam.
         */
        fun reverseGeocodeWithListener(param: Geo2AddressParam, listener: CancellableCallback) {
            geoListener = listener
            val cls = TencentSearchClient::class.java.superclass!!
            val method = try {
                cls.getDeclaredMethod(
                    "geo2address",
                    Geo2AddressParam::class.java,
                    HttpResponseListener::class.java,
                )
            } catch (e: NoSuchMethodException) {
                cls.getDeclaredMethod(
                    "geo2address",
                    Geo2AddressParam::class.java,
                    com.tencent.map.tools.net.http.HttpResponseListener::class.java,
                )
            }
            method.invoke(this, param, GeoResponseWrapper(listener))
        }

        /**
         * Flags both stored listeners. Replies that arrive later are dropped by the wrappers, but
         * the requests themselves are not stopped.
         */
        fun cancelAll() {
            searchListener?.cancel()
            geoListener?.cancel()
        }

        /**
         * The cancel check happens when the reply is delivered, not when the request is sent, so a
         * search cancelled while in flight reports nothing.
         */
        private class SearchResponseWrapper(
            private val callback: CancellableCallback,
        ) : HttpResponseListener<BaseObject> {

            override fun onSuccess(statusCode: Int, responseObject: BaseObject?) {
                if (callback.isCancelled) return
                callback.onSuccess(statusCode, responseObject)
            }

            override fun onFailure(statusCode: Int, message: String?, throwable: Throwable?) {
                if (callback.isCancelled) return
                callback.onFailure(statusCode, message, throwable)
            }
        }

        /**
         * Behaves the same as SearchResponseWrapper, used for reverse geocode replies.
         */
        private class GeoResponseWrapper(
            private val callback: CancellableCallback,
        ) : HttpResponseListener<BaseObject> {

            override fun onSuccess(statusCode: Int, responseObject: BaseObject?) {
                if (callback.isCancelled) return
                callback.onSuccess(statusCode, responseObject)
            }

            override fun onFailure(statusCode: Int, message: String?, throwable: Throwable?) {
                if (callback.isCancelled) return
                callback.onFailure(statusCode, message, throwable)
            }
        }
    }
}
