/*
 * Holds hotline post keys, text fields that start empty and can be set at run time, and two color
 * helpers over the module and global configuration maps.
 */
package com.zenbefen.android.factory.constants;

import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.Map;

public class HotLineConstants {
    public static final String POST_ID = "id";
    public static final String GET_POST_TYPE = "get_post_type";
    public static String CAN_DELETE_MY_COMMENT = "";
    public static String CAN_DELETE_MY_POST = "";
    public static String SHARE_NOTICE = "";
    /**
     * Like the fields above, these are not final and hold an empty string until assigned.
     */
    public static String IS_OPEN_SMS = "";
    public static String MANAGERCLIENTREPLY = "";


    public static final int getButtonBg(Map<String, String> module_data) {
        return ConfigureUtils.getMultiColorByMain(module_data, ConfigureUtils.config_map,
                "attrs/button_backgroundcolor", "attrs/colorScheme",
                "#ffffff");
    }


    public static final int getMainColor(Map<String, String> module_data) {
        // module_data is not read here; the color comes only from colorScheme in the global
        // config_map, with white as the default.
        return ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/colorScheme",
                "#ffffff");
    }

}
