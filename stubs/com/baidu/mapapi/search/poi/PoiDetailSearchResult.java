// Stand-in for com.baidu.mapapi.search.poi.PoiDetailSearchResult (Baidu search SDK, not served): not asked for by the plug-in.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailSearchResult extends SearchResult {
}
