/*
 * Collects shared constants and mutable static location state, and resolves a city name from a
 * Baidu BDLocation. The int constants are distinct codes from 0 to 5, and the string constants are
 * fixed keys. currentPosition, currentLocationCity and busLineBelongCity are mutable statics that
 * any code can read or reassign. getLocationCity falls back to currentLocationCity whenever the
 * location supplies no city.
 */
package com.zenbefen.android.factory.bean;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.zenbefen.android.factory.constants.ModuleData;

public class WisdomMapApi extends ModuleData {
    public static final String virtual_location = "attrs/virtual_location";

    /**
     * Static and not final: it starts at fixed default coordinates and is shared by every reader
     * until some code assigns a new LatLng.
     */
    public static LatLng currentPosition = new LatLng(31.342979, 118.389067);
    public static String currentLocationCity = "芜湖市";

    /**
     * Codes 0 to 5 are all distinct, so each one can select a separate list kind.
     */
    public static final int get_history_record_list = 0;
    public static final int get_favourite_list = 1;
    public static final int get_bus_line_list = 2;
    public static final int get_bus_station_contains_bus_line_list = 3;
    public static final int get_bus_station_contains_bus_line_list_detail = 4;
    public static final int get_keyword_search_result = 5;

    public static String busLineBelongCity = "芜湖市";

    public static final String search_bus_line = "search_bus_line";
    public static final String get_bus_line_detail = "get_bus_line_detail";
    public static final String get_bus_line_pass_bus_station = "get_bus_line_pass_bus_station";
    public static final String get_bus_station_detail = "get_bus_station_detail";
    public static final String follow_bus_site = "follow_bus_site";
    public static final String get_user_followed_bus_list = "get_user_followed_bus_list";
    public static final String get_user_followed_bus_station_info = "get_user_followed_bus_station_info";

    public static final String get_nearly_bus_info = "get_nearly_bus_info";
    public static final String get_bus_arrive_time_url = "get_bus_arrive_time_url";

    public static final String favour_store_url = "collect_site_address";
    public static final String del_favour_store_url = "cancel_collect_site_address";
    public static final String get_favour_store_list_url = "get_user_collect_site_address";
    public static final String get_store_list_url = "get_store_list_url";

    public static final String set_user_home_and_company_address_url = "user_set_home_and_company_address";
    public static final String getUserHomeAndCompanyAddress = "get_user_home_and_company_address";

    public static final String homeColumnClassifyUrl = "home_column_classify_url";
    public static final String get_msg_type_url = "get_msg_type";
    public static final String set_collection_order = "set_collection_order";
    public static final String delete_used_address = "delete_used_address";
    public static final String get_notification_content_list = "get_notification_content_list";
    public static final String get_notification_content_detail = "notification_detail";




    /**
     * Returns the location's city, or currentLocationCity when the location is null or its city is
     * null or empty. The result is null or empty only when currentLocationCity itself is.
     */
    public static String getLocationCity(BDLocation location) {
        String returnCity;
        if (location != null) {
            returnCity = location.getCity();
        } else {
            returnCity = null;
        }
        // TextUtils.isEmpty covers both the null set above and an empty city. For example, a
        // BDLocation whose getCity() returns "" yields the default city.
        if (TextUtils.isEmpty(returnCity)) {
            returnCity = currentLocationCity;
        }
        return returnCity;
    }
}
