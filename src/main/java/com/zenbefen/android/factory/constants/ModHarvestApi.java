/*
 * Turns a module's api_data into request URLs for the subscription screens. Each constant names an
 * api entry, and each method hands that name to ConfigureUtils.getUrl, together with the caller's
 * parameter map when the method takes one, so callers never build these URLs by hand.
 */
package com.zenbefen.android.factory.constants;

import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.Map;

/**
 * The harvest (subscription account) style 9 interfaces: each is the module's api entry of that
 * name, joined to the host with the given parameters.
 */
public class ModHarvestApi {
    /**
     * Entry names as they appear in the module's api_data; renaming one here breaks the lookup for
     * configs that use the old name.
     */
    public static final String SUBSCRIBE_INDEX = "subscribe_index";
    public static final String SUBSCRIBE_SORT_LIST = "subscribe_sort";
    public static final String SUBSCRIBE_CHILD_COLUMNS = "subscribe_child_columns";
    public static final String CONTENTS = "contents";
    public static final String MY_SUBSCRIBE = "my_subscribe";
    public static final String MY_SUBSCRIBED_LIST = "my_subscribed_list";
    public static final String HOT_SLIDE = "hot_slide";
    public static final String HOT_CONTENTS = "hot_contents";

    /** The subscription accounts (of a sort: sort_id), offset/count paging. */
    public static String getSubscribeIndex(Map<String, String> api_data, Map<String, String> params) {
        // The caller's map carries sort_id and the offset and count of the page it wants; this
        // method adds nothing to the map.
        return ConfigureUtils.getUrl(api_data, SUBSCRIBE_INDEX, params);
    }

    /** The sorts the accounts are filed under. */
    public static String getSubscribeSortList(Map<String, String> api_data) {
        // Uses the two-argument lookup, because the sort list takes no parameters.
        return ConfigureUtils.getUrl(api_data, SUBSCRIBE_SORT_LIST);
    }

    /** An account's columns (site_id). */
    public static String getSubscribeChildColumns(Map<String, String> api_data, Map<String, String> params) {
        return ConfigureUtils.getUrl(api_data, SUBSCRIBE_CHILD_COLUMNS, params);
    }

    /** An account's contents (site_id, column_id), offset/count paging. */
    public static String getContents(Map<String, String> api_data, Map<String, String> params) {
        // Both site_id and column_id must already be in params; nothing here checks them.
        return ConfigureUtils.getUrl(api_data, CONTENTS, params);
    }

    /** The accounts the user subscribes to. */
    public static String getHarMySubscribe(Map<String, String> api_data, Map<String, String> params) {
        return ConfigureUtils.getUrl(api_data, MY_SUBSCRIBE, params);
    }

    /** The subscribed accounts with their unread counts, offset/count paging. */
    public static String getMySubscribedList(Map<String, String> api_data, Map<String, String> params) {
        return ConfigureUtils.getUrl(api_data, MY_SUBSCRIBED_LIST, params);
    }

    /** The pictures of the hot list's slider. */
    public static String getSubscribeHotSlidePics(Map<String, String> api_data) {
        // Like the sort list, this is called without a parameter map.
        return ConfigureUtils.getUrl(api_data, HOT_SLIDE);
    }

    /** The hot contents, offset/count paging. */
    public static String getSubscribeHotContentList(Map<String, String> api_data, Map<String, String> params) {
        return ConfigureUtils.getUrl(api_data, HOT_CONTENTS, params);
    }
}
