// Stand-in for com.baidu.mapapi.search.route.WalkingRouteLine (Baidu search SDK, not served): one walking route, its length (m) and time (s).
package com.baidu.mapapi.search.route;

public class WalkingRouteLine {
    private int distance;
    private int duration;

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
