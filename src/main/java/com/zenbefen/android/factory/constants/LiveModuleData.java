/*
 * Declares configuration paths for the live module, mostly under attrs/, plus bare column
 * identifiers. LiveUtil reads liveDetailStyle, where "1" selects the newer detail page. It also
 * reads listBackground, with white as the fallback.
 */
package com.zenbefen.android.factory.constants;

public class LiveModuleData {
    public static final String audioPlayerScale = "attrs/audioPlayerScale";
    public static final String playBackHidderSeekBar = "attrs/playBackHidderSeekBar";
    /**
     * Same literal as HotLineModuleData.showClickNum.
     */
    public static final String showClickNum = "attrs/showClickNum";
    public static final String showDate = "attrs/showDate";
    public static final String showWeek = "attrs/showWeek";
    public static final String liveDetailStyle = "attrs/liveDetailStyle";
    public static final String isInteract = "attrs/isInteract";
    /**
     * This is the only path in this class under colorScheme/ instead of attrs/.
     */
    public static final String colorScheme_main = "colorScheme/main";
    public static final String hiddenCityColumn = "attrs/hiddenCityColumn";

    /**
     * These five are bare identifiers rather than attrs/ paths, grouped beside the columnSet key
     * below.
     */
    public static final String COLUMNSET_CHAT = "chat";
    public static final String COLUMNSET_PROGRAM = "program";
    public static final String COLUMNSET_NOTICE = "notice";
    public static final String COLUMNSET_IMPRESARIO = "impresario";
    public static final String COLUMNSET_CHANNEL = "channel";

    public static final String columnSet = "attrs/columnSet";

    public static final String showProgramListTag = "attrs/showProgramListTag";
    /**
     * The constant name and its value differ: the value is attrs/isRequestColumnName.
     */
    public static final String request_column_name = "attrs/isRequestColumnName";
    public static final String canSeeBack = "attrs/canSeeBack";
    /**
     * The value uses camelCase headerMarkBackgroundColor, not the constant's snake_case name.
     */
    public static final String home_header_mark_background_color = "attrs/headerMarkBackgroundColor";
    public static final String isShowLeftColumn = "attrs/isShowLeftColumn";
    public static final String showNavBar = "attrs/showNavBar";
    public static final String isShowCache = "attrs/isShowCache";

    public static final String isShowOrderButton = "attrs/isShowOrderButton";
    public static final String listBackground = "attrs/listBackground";
    public static final String channelPicShowCircles = "attrs/channelPicShowCircles";
    public static final String hiddenProgramTime = "attrs/hiddenProgramTime";
    public static final String channelShowPlayingIcon = "attrs/channelShowPlayingIcon";
    public static final String goToVodDetailUrl = "attrs/goToVodDetailUrl";

    public static final String initialPlayer = "attrs/initialPlayer";
    public static final String live_shareCopy_prefix = "attrs/live_shareCopy_prefix";
    public static final String live_shareCopy_suffix = "attrs/live_shareCopy_suffix";
    public static final String live_shareImage_isLogo = "attrs/live_shareImage_isLogo";
}
