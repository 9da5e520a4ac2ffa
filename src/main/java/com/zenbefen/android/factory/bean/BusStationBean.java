/*
 * Adds a station's coordinates and number to what SiteBean holds, all as Strings. Being
 * Serializable, it can travel by Java serialization, for example inside a Bundle.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A bus station searched before, kept in the local history.
 */
public class BusStationBean extends SiteBean implements Serializable {
    /**
     * Latitude and longitude are text, so callers parse them before any distance maths;
     * Double.parseDouble throws on null or non-numeric text.
     */
    private String busStationLatitude;
    private String busStationLongitude;
    private String busStationNo;

    public String getBusStationLatitude() {
        return busStationLatitude;
    }

    public void setBusStationLatitude(String busStationLatitude) {
        this.busStationLatitude = busStationLatitude;
    }

    public String getBusStationLongitude() {
        return busStationLongitude;
    }

    public void setBusStationLongitude(String busStationLongitude) {
        this.busStationLongitude = busStationLongitude;
    }

    public String getBusStationNo() {
        return busStationNo;
    }

    public void setBusStationNo(String busStationNo) {
        this.busStationNo = busStationNo;
    }
}
