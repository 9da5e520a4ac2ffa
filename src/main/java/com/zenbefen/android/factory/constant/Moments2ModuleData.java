/*
 * Extends ModuleData with the keys the moments module looks up in its configuration map. Most are
 * "attrs/..." paths covering the publish page buttons, feature switches such as hot topics, events
 * and voting, and forum and column display options. A few constants near the middle are not
 * configuration paths: they name list video playback values. Moments2Constants reads hasHotShot,
 * hasEvent and hasVoting through its getter methods.
 */
package com.zenbefen.android.factory.constant;

import com.zenbefen.android.factory.constants.ModuleData;

public class Moments2ModuleData extends ModuleData {
    public static final String editConfigure = "attrs/editConfigure";
    public static final String columnSet = "attrs/columnSet";//样式
    /**
     * Unlike the keys around it this one is not final, so code elsewhere can replace the path at
     * runtime.
     */
    public static String imageSizeType = "attrs/imageSizeType";
    public static final String showAudioButton = "attrs/showAudioButton";//发表页按钮
    public static final String showVideoButton = "attrs/showVideoButton";
    public static final String showPicButton = "attrs/showPicButton";
    public static final String videoPlayStyle = "attrs/videoPlayStyle";
    public static final String publishUsePicture = "attrs/publishUsePicture";
    public static final String releaseReplyHint = "attrs/releaseReplyHint";//发表的提示字符
    /**
     * Read by Moments2Constants.getHotShot. hasEvent and hasVoting below are read by getEventSign
     * and getEventVoteSign, each with "" as the default.
     */
    public static final String hasHotShot = "attrs/hasHotShot";//开启热点
    public static final String hasEvent = "attrs/hasEvent";//开启话题报料
    public static final String hasVoting = "attrs/hasVoting";//开启活动投票
    public static final String SHOW_FRIEND_DYNAMICS = "attrs/showFriendDynamics";//好友动态
    public static final String showAllForum = "attrs/showAllForum";//是否显示圈子列表
    /**
     * Per its note, this takes a list of forum ids in the same format as the favorite setting. The
     * listed forums are then shown with emphasis in the publish flow.
     */
    public static final String forum_offset = "attrs/forum_offset";//发帖时展示的圈子id支持配置（格式请照着是否能收藏那边配）；配置指定的圈子后，这个里重点显示这些圈子
    public static final String creditOperationSign = "attrs/creditOperationSign";//发帖加积分
    public static final String SHOW_HOVERING_PUBLISH = "attrs/showHoveringPublish";//悬浮按钮
    public static final String EVENT_MODULE_SIGN = "attrs/eventModuleSign";//话题模块标识
    public static final String VOTE_MODULE_SIGN = "attrs/voteModuleSign";//投票模块标识
    /**
     * This is an int, unlike the string keys around it. The player_* strings below are plain
     * names, not "attrs/" paths.
     */
    public static final int List_player_message_key = 99;
    public static final String player_positon = "playerPosition";
    public static final String player_url = "player_url";
    public static final String player_view = "player_view";
    /**
     * This is a compile-time false constant, so any branch that tests it is settled when the app
     * is built.
     */
    public static final boolean open_list_play = false;

    public static final String columnTitle = "attrs/columnTitle";//栏目支持配置，名称根据配置修改（list_string）
    /**
     * The stored path is spelled "modulSignForCommunity". Lookups must use this constant rather
     * than a retyped key.
     */
    public static final String MODULE_SIGN_FOR_COMMUNITY = "attrs/modulSignForCommunity";
    public static final String goNewEventVotingDetail = "attrs/goNewEventVotingDetail";
    public static final String hotColumnFixation = "attrs/hotColumnFixation";
    public static final String commentCheck = "attrs/commentCheck";//id和text使用同一开关

    public static final String showForumShare = "attrs/showForumShare";

    public static final String sendType = "attrs/sendType";

    public static final String momentsLabels = "attrs/momentsLabels";//标签

    public static final String showEventColumn = "attrs/showEventColumn";
    public static final String isHasVideoEdit = "attrs/isHasVideoEdit";
    public static final String isConfigureSubColumn = "attrs/isConfigureSubColumn";
    public static final String isHasDraft = "attrs/isHasDraft";
    public static final String showPostEntry = "attrs/showPostEntry";
}
