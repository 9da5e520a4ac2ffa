// Stand-in for com.tencent.map.geolocation.TencentLocationRequest (Tencent location SDK, not served): how often and how to locate.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    private long interval = 5000;
    private int requestLevel;
    private boolean allowCache = true;
    private boolean allowDirection;
    private int locMode;
    private boolean gpsFirst;
    private long gpsFirstTimeOut;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public long getInterval() {
        return interval;
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public TencentLocationRequest setRequestLevel(int level) {
        requestLevel = level;
        return this;
    }

    public TencentLocationRequest setAllowCache(boolean allow) {
        allowCache = allow;
        return this;
    }

    public TencentLocationRequest setAllowDirection(boolean allow) {
        allowDirection = allow;
        return this;
    }

    public TencentLocationRequest setLocMode(int mode) {
        locMode = mode;
        return this;
    }

    public TencentLocationRequest setGpsFirst(boolean gpsFirst) {
        this.gpsFirst = gpsFirst;
        return this;
    }

    public TencentLocationRequest setGpsFirstTimeOut(long timeout) {
        gpsFirstTimeOut = timeout;
        return this;
    }
}
