// Stand-in for com.baidu.mapapi.search.busline.BusLineSearchOption (Baidu search SDK, not served): which line, in which city.
package com.baidu.mapapi.search.busline;

public class BusLineSearchOption {
    String city;
    String uid;

    public BusLineSearchOption city(String city) {
        this.city = city;
        return this;
    }

    public BusLineSearchOption uid(String uid) {
        this.uid = uid;
        return this;
    }
}
