// Stand-in for com.baidu.mapapi.search.geocode.GeoCoder (Baidu search SDK, not served): reverse geocoding through the place
// service; a destroyed coder answers nothing more.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PlaceService;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option.location == null) {
            return false;
        }
        // Unlike the SDK, this stub asks the place back end, and it sends the zero-based pageNum
        // as page pageNum + 1.
        PlaceService.fetch("/maps/geocode/reverse", "", option.location, option.radius, option.pageNum + 1, option.pageSize,
                reply -> {
                    if (destroyed || listener == null) {
                        return;
                    }
                    ReverseGeoCodeResult.AddressComponent address = new ReverseGeoCodeResult.AddressComponent();
                    address.city = reply.city;
                    ReverseGeoCodeResult result = new ReverseGeoCodeResult(reply.pois, address);
                    result.location = option.location;
                    if (reply.pois.isEmpty()) {
                        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                    }
                    listener.onGetReverseGeoCodeResult(result);
                },
                () -> {
                    if (!destroyed && listener != null) {
                        ReverseGeoCodeResult result = new ReverseGeoCodeResult(new ArrayList<>(), new ReverseGeoCodeResult.AddressComponent());
                        result.error = SearchResult.ERRORNO.NETWORK_ERROR;
                        listener.onGetReverseGeoCodeResult(result);
                    }
                });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
