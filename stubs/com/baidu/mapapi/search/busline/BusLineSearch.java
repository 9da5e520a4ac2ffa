// Stand-in for com.baidu.mapapi.search.busline.BusLineSearch (Baidu search SDK, not served): a bus line's stations and
// times through the place service of the stand-in back end; a destroyed search answers nothing more.
package com.baidu.mapapi.search.busline;

import com.baidu.mapapi.search.core.PlaceService;

public class BusLineSearch {
    private OnGetBusLineSearchResultListener listener;
    private boolean destroyed;

    public static BusLineSearch newInstance() {
        return new BusLineSearch();
    }

    public void setOnGetBusLineSearchResultListener(OnGetBusLineSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchBusLine(BusLineSearchOption option) {
        if (destroyed) {
            return false;
        }
        PlaceService.busLine(option.uid, option.city, result -> {
            if (!destroyed && listener != null) {
                listener.onGetBusLineResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
