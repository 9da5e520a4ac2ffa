/*
 * Holds the community module's keys, a few run-time fields and helpers that read colors and
 * feature flags from a module configuration map. The color helpers combine the module map with the
 * global ConfigureUtils.config_map. The flag helpers read the hasHotShot, hasEvent and hasVoting
 * paths from CommunityModuleData, each with an empty-string default.
 */
package com.zenbefen.android.factory.constants;

import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.Map;

public class CommunityConstants {
    /**
     * Not final, so it can be switched at run time; it starts false.
     */
    public static boolean open_list_play = false;

    public static final int List_player_message_key = 99;

    public static final String player_view = "player_view";

    public static final String POST_ID = "id";
    public static final String POST_USER_ID = "post_user_id";
    /**
     * Same literal as POST_ID, so a map or bundle holding both keeps only one value under "id".
     */
    public static final String FORUM_ID = "id";
    public static final String FORUM_NAME = "name";

    /**
     * These three are not final and start empty, so readers see an empty string until something
     * assigns them.
     */
    public static String CAN_DELETE_MY_POST = "";
    public static String CAN_DELETE_MY_COMMENT = "";
    public static String SHARE_NOTICE = "";

    public static final String player_positon = "playerPosition";

    public static final String player_data = "player_data";
    public static final String player_url = "player_url";
    public static final String GET_POST_TYPE = "get_post_type";


    public static final int getButtonBg(Map<String, String> module_data) {
        return ConfigureUtils.getMultiColorByMain(module_data, ConfigureUtils.config_map,
                "attrs/button_backgroundcolor", "attrs/colorScheme",
                "#ffffff");
    }

    public static final int getMainColor(Map<String, String> module_data) {
        // The global colorScheme is read first with an empty default and then passed as the
        // default for the module's own button color lookup.
        String colorStr = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/colorScheme", "");
        return ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", colorStr);
    }

    public static final String getHotShot(Map<String, String> module_data) {
        return ConfigureUtils.getMultiValue(module_data, CommunityModuleData.hasHotShot, "");
    }

    public static final String getEventSign(Map<String, String> module_data) {
        return ConfigureUtils.getMultiValue(module_data, CommunityModuleData.hasEvent, "");
    }

    public static final String getEventVoteSign(Map<String, String> module_data) {
        return ConfigureUtils.getMultiValue(module_data, CommunityModuleData.hasVoting, "");
    }
}
