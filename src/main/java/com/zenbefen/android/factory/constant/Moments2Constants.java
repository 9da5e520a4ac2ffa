/*
 * Keeps moments string keys and three mutable flags. It also offers helpers that read colors and
 * feature switches out of a module's configuration map through ConfigureUtils. Both color helpers
 * also take values from the app-wide ConfigureUtils.config_map colorScheme. The three switch
 * helpers pass an empty string as the default and return the raw configured text.
 */
package com.zenbefen.android.factory.constant;

import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.Map;

public class Moments2Constants {
    /**
     * This field is not final and starts empty, so any code may assign it at runtime. The same
     * holds for the two CAN_DELETE fields below.
     */
    public static String SHARE_NOTICE = "";

    public static final String GET_POST_TYPE = "get_post_type";
    public static final String POST_ID = "id";

    public static String CAN_DELETE_MY_COMMENT = "";
    public static String CAN_DELETE_MY_POST = "";

    public static final String TAG_LIST_NEW = "0";
    public static final String TAG_LIST_HOT = "1";

    /**
     * Calls getMultiColorByMain with module_data, the global config_map, the button background key
     * and the colorScheme key. "#ffffff" is passed as the last default.
     */
    public static final int getButtonBg(Map<String, String> module_data) {
        return ConfigureUtils.getMultiColorByMain(module_data, ConfigureUtils.config_map, "attrs/button_backgroundcolor", "attrs/colorScheme", "#ffffff");
    }

    /**
     * First reads colorScheme from the global config_map, or "" if it is absent. That value
     * becomes the default for the module's button background color, so unlike getButtonBg there is
     * no white default.
     */
    public static final int getMainColor(Map<String, String> module_data) {
        return ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/colorScheme", ""));
    }

    /**
     * Returns the hasHotShot value as stored. The two methods below do the same for hasEvent and
     * hasVoting.
     */
    public static final String getHotShot(Map<String, String> module_data) {
        return ConfigureUtils.getMultiValue(module_data, Moments2ModuleData.hasHotShot, "");
    }

    public static final String getEventSign(Map<String, String> module_data) {
        return ConfigureUtils.getMultiValue(module_data, Moments2ModuleData.hasEvent, "");
    }

    public static final String getEventVoteSign(Map<String, String> module_data) {
        return ConfigureUtils.getMultiValue(module_data, Moments2ModuleData.hasVoting, "");
    }
}
