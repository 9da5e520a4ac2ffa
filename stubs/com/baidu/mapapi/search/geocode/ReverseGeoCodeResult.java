// Stand-in for com.baidu.mapapi.search.geocode.ReverseGeoCodeResult (Baidu search SDK, not served): the places around a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    private final List<PoiInfo> poiList;
    private final AddressComponent addressDetail;
    /** The point asked about (set by GeoCoder). */
    com.baidu.mapapi.model.LatLng location;

    ReverseGeoCodeResult(List<PoiInfo> poiList, AddressComponent addressDetail) {
        this.poiList = poiList;
        this.addressDetail = addressDetail;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }

    public com.baidu.mapapi.model.LatLng getLocation() {
        return location;
    }

    /** The address of the nearest place, or the city when none was found. */
    public String getAddress() {
        if (poiList != null && !poiList.isEmpty() && poiList.get(0).address != null) {
            return poiList.get(0).address;
        }
        return addressDetail == null || addressDetail.city == null ? "" : addressDetail.city;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    /**
     * GeoCoder fills only city, so province and district stay null, unlike the SDK, which fills
     * them.
     */
    public static class AddressComponent {
        public String city;
        public String province;
        public String district;
    }
}
