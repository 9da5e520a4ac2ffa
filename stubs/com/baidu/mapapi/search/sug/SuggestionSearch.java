// Stand-in for com.baidu.mapapi.search.sug.SuggestionSearch (Baidu search SDK, not served): place suggestions for typed
// text through the place service; a destroyed search answers nothing more.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.PlaceService;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private OnGetSuggestionResultListener listener;
    private boolean destroyed;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        // Only the keyword is checked here, and the option's city is never sent, while the SDK's
        // suggestion request needs a city as well as a keyword.
        if (destroyed || option == null || option.keyword == null) {
            return false;
        }
        PlaceService.fetch("/maps/place/search", option.keyword, option.location, 0, 1, 10,
                reply -> {
                    if (destroyed || listener == null) {
                        return;
                    }
                    List<SuggestionResult.SuggestionInfo> infos = new ArrayList<>();
                    for (PoiInfo poi : reply.pois) {
                        SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                        info.key = poi.name;
                        info.city = poi.city;
                        info.district = poi.area;
                        info.address = poi.address;
                        info.uid = poi.uid;
                        info.pt = poi.location;
                        infos.add(info);
                    }
                    SuggestionResult result = new SuggestionResult(infos);
                    if (infos.isEmpty()) {
                        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                    }
                    listener.onGetSuggestionResult(result);
                },
                () -> {
                    if (!destroyed && listener != null) {
                        SuggestionResult result = new SuggestionResult();
                        result.error = SearchResult.ERRORNO.NETWORK_ERROR;
                        listener.onGetSuggestionResult(result);
                    }
                });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
