// Stand-in for com.baidu.mapapi.search.route.WalkingRouteLine (Baidu search SDK, not served): one walking route, its length (m) and time (s).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;

public class WalkingRouteLine extends RouteLine {
}
