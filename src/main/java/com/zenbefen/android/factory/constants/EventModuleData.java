/*
 * Declares attrs/ configuration paths for the event module. The four media-button paths,
 * videoLength and isDefaultSelete repeat CommunityModuleData literals exactly. communitySign is
 * read by EventConstants.getCommunitySign.
 */
package com.zenbefen.android.factory.constants;

public class EventModuleData extends ModuleData {
    public static final String showAudioSelectMenu = "attrs/showAudioSelectMenu";
    public static final String showAudioButton = "attrs/showAudioButton";
    public static final String showPicButton = "attrs/showPicButton";
    public static final String showVideoButton = "attrs/showVideoButton";
    public static final String videoLength = "attrs/videoLength";
    public static final String hiddenAllLiked = "attrs/hiddenAllLiked";
    public static final String communitySign = "attrs/communitySign";
    public static final String isDefaultSelete = "attrs/isDefaultSelete";
    public static final String watchNewsTime = "attrs/watchNewsTime";
    public static final String postingInterfaceStyle = "attrs/postingInterfaceStyle";
    public static final String likedUserPageOutlink = "attrs/likedUserPageOutlink";
    public static final String isShowNoticePopup = "attrs/isShowNoticePopup";

    public static final String isInputActivityAddress = "attrs/isInputActivityAddress";
}
