// Stand-in for com.tencent.lbssearch.object.result.Geo2AddressResultObject (Tencent search SDK, not served): a point's area and the
// places around it.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Geo2AddressResultObject extends BaseObject {
    public ReverseAddressResult result = new ReverseAddressResult();

    public static class ReverseAddressResult {
        public String address;
        public AdInfo ad_info = new AdInfo();
        public int poi_count;
        public List<Poi> pois = new ArrayList<>();

        public static class Poi {
            public String id;
            public String title;
            public String address;
            public String category;
            public LatLng latLng;
            public AdInfo ad_info = new AdInfo();
        }
    }
}
