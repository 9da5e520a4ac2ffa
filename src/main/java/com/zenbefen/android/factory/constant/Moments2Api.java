/*
 * Names moments feed request actions as plain string identifiers. It also defines three integer
 * codes that choose which feed to load: all, friends only, or the user's own posts. Several
 * actions are marked as shared with topic features.
 */
package com.zenbefen.android.factory.constant;

public class Moments2Api {

    /**
     * The codes are 0 for all, 1 for friends and 2 for own. The declaration order does not follow
     * the numbers.
     */
    public static final int friend_trends_type = 1;//好友动态
    public static final int all_trends_type = 0;//全部动态
    public static final int self_trends_type = 2;//我的 动态

    public static final String momentsRelease = "momentsRelease";//发表帖子
    public static final String momentsDelete = "momentsDelete";//删除帖子、话题公共
    public static final String momentsComment = "momentsComment";//评论和回复、话题公共
    public static final String commentDelete = "commentDelete";//评论删除、话题公共
    public static final String momentsCare = "momentsCare";//关注、公共
    public static final String momentsDeleteCare = "momentsDeleteCare";// 删除关注、公共
    public static final String momentsPraise = "momentsPraise";//点赞、公共
    public static final String momentsFansList = "momentsFansList";//粉丝列表

    public static final String momentsOtherInfo = "momentsOtherInfo";//他人个人信息

    public static final String personalPostList = "personalPostList";//他人的动态
    public static final String eventList = "eventList";//话题

    public static final String edit_usernote = "edit_usernote";//修改备注

    public static final String getCircleNoticeDetail = "getCircleNoticeDetail";//圈子公告详情

    /**
     * Holds the literal "type", the same value as ModSearchStyle8Constants.SEARCH_type.
     */
    public static final String type = "type";

    //获取记者云击及最新消息接口
    public static final String latestNewsData = "latestNewsData";
    public static final String caresPeopleList = "caresPeopleList";

    public static final String momentsNewList = "momentsNewList";//最新动态列表

    public static final String getCircleNum = "getCircleNum";//圈子人数

    //圈子相关
    public static final String forum_list = "forum_list";//圈子首页圈子列表
}
