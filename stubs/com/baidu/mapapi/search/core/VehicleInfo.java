// Stand-in for com.baidu.mapapi.search.core.VehicleInfo (Baidu search SDK, not served): the line one transit step rides.
package com.baidu.mapapi.search.core;

public class VehicleInfo {
    private String title;
    private String uid;
    private int passStationNum;
    private int totalPrice;
    private int zonePrice;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getPassStationNum() {
        return passStationNum;
    }

    public void setPassStationNum(int passStationNum) {
        this.passStationNum = passStationNum;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getZonePrice() {
        return zonePrice;
    }

    public void setZonePrice(int zonePrice) {
        this.zonePrice = zonePrice;
    }
}
