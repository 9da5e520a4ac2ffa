/*
 * Declares only public static final strings, so every screen stores and compares under one
 * spelling instead of repeating the literals.
 */
package com.zenbefen.android.factory.constants;

/**
 * Keys shared between the factory screens: bundle keys, event actions and stored settings.
 */
public class Constants {
    public static final String user_id = "user_id";
    public static final String Title = "title";
    public static final String INDEX_ID = "index_id";
    public static final String INDEX_IDS = "index_ids";
    public static final String MENU_HEIGHT = "menu_height";
    public static final String MixMediaLoadDataCount = "mix_media_load_data_count";
    public static final String IsOnlyPlayVod = "is_only_play_vod";
    public static final String RefreshData = "refresh_data";
    /**
     * These two keys hold the window ad's id and its show time as separate stored values.
     */
    public static final String SP_WINDOW_AD_ID = "sp_window_ad_id";
    public static final String SP_WINDOW_AD_SHOW_TIME = "sp_window_ad_show_time";
    public static final String ALL_MESSAGE_COUNT = "all_message_count";
    public static final String SIGN_UPDATE_NATIVE_UI = "update_native_ui";
    public static final String ACTION_UPDATE_NATIVE_UI = "action_update_native_ui";
    public static final String ACTION_EVENT_BUS_TO_FLUTTER = "action_event_bus_to_flutter";
    /**
     * Unlike the other keys, this one ends in an underscore, so it reads as the start of a longer
     * key.
     */
    public static final String SP_VERSION_FOR_PRIVACY = "sp_version_for_privacy_";
}
