/*
 * Stand-in for the Baidu map navigation SDK's com.baidu.mapapi.walknavi.params.WalkNaviLaunchParam: the ends of a walking route.
 */
package com.baidu.mapapi.walknavi.params;

public class WalkNaviLaunchParam {
    private WalkRouteNodeInfo startNodeInfo;
    private WalkRouteNodeInfo endNodeInfo;

    public WalkNaviLaunchParam startNodeInfo(WalkRouteNodeInfo info) {
        startNodeInfo = info;
        return this;
    }

    public WalkNaviLaunchParam endNodeInfo(WalkRouteNodeInfo info) {
        endNodeInfo = info;
        return this;
    }

    public WalkRouteNodeInfo getStartNodeInfo() {
        return startNodeInfo;
    }

    public WalkRouteNodeInfo getEndNodeInfo() {
        return endNodeInfo;
    }
}
