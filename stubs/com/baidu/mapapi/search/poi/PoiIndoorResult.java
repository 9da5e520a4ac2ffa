// Stand-in for com.baidu.mapapi.search.poi.PoiIndoorResult (Baidu search SDK, not served): not asked for by the plug-in.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
