/*
 * Gathers string keys for a search screen: API names, the values for the news, subscribe and live
 * categories, and the type and keyword parameter names.
 */
package com.zenbefen.android.factory.constant;

public class ModSearchStyle8Constants {

    public static final String VOD_SEARCH = "vod_search";

    public static final String SEARCH_NEWS_API = "search_news";
    public static final String SEARCH_SUBSCRIBE_API = "search_subscribe";


    public static final String SEARCH_NEWS = "news";
    public static final String SEARCH_SUBSCRIBE = "subscribe";
    /**
     * The live category carries the value "link", so comparisons must use this constant.
     */
    public static final String SEARCH_LIVE = "link";

    public static final String SEARCH_type = "type";
    public static final String KEYWORD = "keyword";
}
