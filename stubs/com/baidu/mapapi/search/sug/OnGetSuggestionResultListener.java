// Stand-in for com.baidu.mapapi.search.sug.OnGetSuggestionResultListener (Baidu search SDK, not served).
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
