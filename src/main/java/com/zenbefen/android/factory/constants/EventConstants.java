/*
 * Collects keys for event screens and helpers that read button and title colors and the community
 * sign from a module configuration map. The color helpers pass both the module map and the global
 * ConfigureUtils.config_map with a white default. getCommunitySign reads
 * EventModuleData.communitySign.
 */
package com.zenbefen.android.factory.constants;

import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.Map;

public class EventConstants {

    // 参数
    public static final String ID = "id";
    public static final String IS_FROM_DETAIL = "is_from_detail";
    /**
     * Unlike CommunityConstants.POST_ID, which is "id", this key is "post_id", so the two are not
     * interchangeable.
     */
    public static final String POST_ID = "post_id";
    /**
     * This group is not final; each starts with a settings_ prefixed value and can be reassigned
     * at run time.
     */
    public static String TYPE = "settings_type";
    public static String BRIEF = "settings_brief";
    public static String UPDATE = "settings_update";
    public static String LIST_SELECTED_TEXT = "settings_selected_text_list";
    public static String LIST_SELECTED_IDS = "settings_selected_list";
    public static String LIST_SINGLE = "settings_single_list";
    public static String LIST_MULTISELECT = "settings_multiselect";
    public static String LIST_RADIO = "settings_radio";
    public static String LIST_MULTITEXT = "settings_multiText";
    public static String LIST_ATTENCHMENT = "settings_attenchment";
    public static String CHOICE_BEAN = "settings_choice_bean";
    public static String VIDEO_BRIEF = "settings_video_brief";

    public static final int getButtonBg(Map<String, String> module_data) {
        return ConfigureUtils.getMultiColorByMain(module_data, ConfigureUtils.config_map,
                "attrs/button_backgroundcolor", "attrs/colorScheme",
                "#ffffff");
    }

    public static final int getTitleColor(Map<String, String> module_data) {
        // The same navBarTitleColor path is given for both the module lookup and the main-config
        // lookup.
        return ConfigureUtils.getMultiColorByMain(module_data, ConfigureUtils.config_map, "attrs/navBarTitleColor",
                "attrs/navBarTitleColor", "#ffffff");
    }

    public static final String getCommunitySign(Map<String, String> module_data) {
        // A null map returns an empty string here; the color helpers above pass module_data on
        // without such a check.
        if (module_data == null)
            return "";
        return ConfigureUtils.getMultiValue(module_data, EventModuleData.communitySign, "");
    }

    /**
     * Not final and start empty, like the matching fields in CommunityConstants and
     * HotLineConstants.
     */
    public static String SHARE_NOTICE = "";
    public static String CAN_DELETE_MY_COMMENT = "";
    public static String CAN_DELETE_MY_POST = "";

}
