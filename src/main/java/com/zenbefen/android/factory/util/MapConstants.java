/*
 * Event name strings and search type codes shared by the map screens.
 */
package com.zenbefen.android.factory.util;

public class MapConstants {
    public static final String EVENT_REFRESH_FOLLOWED_SITE = "refresh_my_followed_site";
    public static final String EVENT_REFRESH_STORE_LIST = "refreshStoreList";
    public static final String EVENT_SORT_STORE_LIST = "SortStoreList";
    public static final String EVENT_SHOW_NAVIGATION="showNavigationPage";
    public static final String EVENT_JUMP_TO_NAVIGATION = "jump2Navigation";
    public static final String EVENT_UPDATE_HOME_AND_COMPANY = "update_home_and_company_address";

    /**
     * The search type codes are 0, 1 and 2. They are plain static ints, not final, so they can be
     * reassigned at runtime.
     */
    public static int TYPE_ADDRESS = 0;// 普通搜索
    public static int TYPE_STATION = 1;// 公交站点搜索
    public static int TYPE_BUS_LINE = 2;// 公交路线搜索

}
