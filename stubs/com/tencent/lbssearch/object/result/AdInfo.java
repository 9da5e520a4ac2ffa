// Stand-in for com.tencent.lbssearch.object.result.AdInfo (Tencent search SDK, not served): the administrative area of a place.
package com.tencent.lbssearch.object.result;

public class AdInfo {
    public String province;
    public String city;
    public String district;
}
