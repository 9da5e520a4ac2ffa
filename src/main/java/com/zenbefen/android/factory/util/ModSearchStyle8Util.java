/*
 * Builds a paged search URL: the configured "search_subscribe" or "search_news" base URL gets the
 * search text, the offset and a fixed page size of 20 appended as query parameters.
 */
package com.zenbefen.android.factory.util;

import java.util.Map;

public class ModSearchStyle8Util {

    public static String getSearchResultApi(Map<String, String> api_data, String api_type, String searchKey, int offset) {
        StringBuilder api = new StringBuilder();
        switch (api_type) {
            case "subscribe":
                api.append(ConfigureUtils.getUrl(api_data, "search_subscribe"));
                // Only spaces are turned into %20; every other character is appended as typed.
                api.append("&search_text=").append(searchKey.replace(" ", "%20"));
                api.append("&offset=").append(offset);
                api.append("&count=").append(20);
                break;
            // Any api_type other than "subscribe" falls through to the news search URL.
            default:
                api.append(ConfigureUtils.getUrl(api_data, "search_news"));
                api.append("&search_text=").append(searchKey.replace(" ", "%20"));
                api.append("&offset=").append(offset);
                api.append("&count=").append(20);
                break;
        }
        return api.toString();
    }

}
