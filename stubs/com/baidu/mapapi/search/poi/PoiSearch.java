// Stand-in for com.baidu.mapapi.search.poi.PoiSearch (Baidu search SDK, not served): place search through the place service; a
// destroyed search answers nothing more.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PlaceService;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;

public class PoiSearch {
    /** A static of the SDK's class; the plug-in touches it to probe for the SDK. */
    public static int c;
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        if (destroyed) {
            return false;
        }
        // Unlike the SDK, this stub asks the place back end; an empty page gives RESULT_NOT_FOUND
        // and a failed request gives NETWORK_ERROR.
        PlaceService.fetch("/maps/place/search", option.keyword, option.location, option.radius, option.pageNum + 1, option.pageCapacity,
                reply -> {
                    if (destroyed || listener == null) {
                        return;
                    }
                    PoiResult result = new PoiResult(reply.pois);
                    if (reply.pois.isEmpty()) {
                        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                    }
                    listener.onGetPoiResult(result);
                },
                () -> {
                    if (!destroyed && listener != null) {
                        PoiResult result = new PoiResult(new ArrayList<>());
                        result.error = SearchResult.ERRORNO.NETWORK_ERROR;
                        listener.onGetPoiResult(result);
                    }
                });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
