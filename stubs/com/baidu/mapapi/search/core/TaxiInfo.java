// Stand-in for com.baidu.mapapi.search.core.TaxiInfo (Baidu search SDK, not served): the taxi estimate of a route.
package com.baidu.mapapi.search.core;

public class TaxiInfo {
    private float totalPrice;

    public float getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }
}
