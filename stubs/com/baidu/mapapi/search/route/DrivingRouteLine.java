// Stand-in for com.baidu.mapapi.search.route.DrivingRouteLine (Baidu search SDK, not served): one driving route, its length (m) and time (s).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;

public class DrivingRouteLine extends RouteLine {
}
