// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.sug.SuggestionResult: places suggested for typed text.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SuggestionResult extends SearchResult {
    public static class SuggestionInfo {
        public String key;
        public String city;
        public String district;
        public String address;
        public String tag;
        public String uid;
        public LatLng pt;

        public String getKey() { return key; }
        public String getCity() { return city; }
        public String getDistrict() { return district; }
        public String getAddress() { return address; }
        public String getTag() { return tag; }
        public String getUid() { return uid; }
        public LatLng getPt() { return pt; }
    }

    private List<SuggestionInfo> allSuggestions = new ArrayList<>();

    public SuggestionResult() {
    }

    public SuggestionResult(List<SuggestionInfo> suggestions) {
        allSuggestions = suggestions;
    }

    public List<SuggestionInfo> getAllSuggestions() {
        return allSuggestions;
    }
}
