// Stand-in for com.baidu.mapapi.search.route.MassTransitRouteResult (Baidu search SDK, not served): cross-city transit plans.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class MassTransitRouteResult extends SearchResult {
}
