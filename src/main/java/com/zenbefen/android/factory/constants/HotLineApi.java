/*
 * Names the hotline module's section identifiers, request keys and payload field names as plain
 * strings without an attrs/ prefix. The GHL_ group holds request keys, each labelled by its
 * trailing comment. The d_ group maps short constant names onto field names for a content item.
 */
package com.zenbefen.android.factory.constants;

public class HotLineApi {
    /**
     * The four section identifiers use values that differ from their constant names; for example
     * COMMUNITY is "case" and LIFE is "hotline".
     */
    public static final String MESSAGE = "info";
    public static final String COMMUNITY = "case";
    public static final String LIFE = "hotline";
    public static final String MINE = "my";

    public static final String hotline_create_content_list = "hotline_create_content_list"; //创建主体

    public static final String question_post = "question_post";
    public static final String question_list = "question_list";
    public static final String hotline2_search = "hotline2_search";


    //通知总数
    public static final String BBS_NOTICE_ALLCOUNT = "bbs_notice_allcount";
    public static final String NEWS_LIST_REQUEST = "news_list_request";

    /**
     * These are bare names without the attrs/ prefix used in CommunityModuleData and
     * EventModuleData, so they are not equal to those paths.
     */
    public static final String showPicButton = "showPicButton";
    public static final String showAudioButton = "showAudioButton";
    public static final String showVideoButton = "showVideoButton";

    //热线的接口
    public static final String GHL_CONFIGSET = "ghl_configSet"; //CP端加载全局配置
    public static final String GHL_TYPE_LIST = "ghl_type_list"; //热线分类列表
    public static final String GHL_FORUM_INDEX = "ghl_forum_index"; //入驻单位列表
    public static final String GHL_FORUM_DETAIL = "ghl_forum_detail"; //入驻单位详情
    public static final String GHL_NOTICE_SHOW = "ghl_notice_show"; //入驻单位公告或帮助详情
    public static final String GHL_INDEX_MODULE = "ghl_index_module"; //首页挂件配置
    public static final String GHL_INDEX_SHOW = "ghl_index_show"; //模块首页
    public static final String GHL_POST_INDEX = "ghl_post_index"; //发帖列表
    public static final String GHL_POST_CREATE = "ghl_post_create"; //发帖
    public static final String GHL_POST_UPDATE = "ghl_post_update"; //修改
    public static final String GHL_POST_DETAIL = "ghl_post_detail"; //详情
    public static final String GHL_POST_DELETE = "ghl_post_delete"; //删除
    public static final String GHL_POST_COMMENT = "ghl_post_comment"; //评论
    public static final String GHL_GET_POST_COMMENT = "ghl_get_post_comment"; //评论列表
    public static final String GHL_POST_DELETE_COMMENT = "ghl_post_delete_comment"; //删除一级评论
    public static final String GHL_POST_DELETE_REPLY = "ghl_post_delete_reply"; //删除二级评论
    public static final String GHL_POST_PRAISE = "ghl_post_praise"; //点赞
    public static final String GHL_POST_OFFICIAL_REPLY = "ghl_post_official_reply"; //官方回复
    public static final String GHL_POST_SATISFACTION = "ghl_post_satisfaction"; //官方回复满意度评价
    /**
     * The value keeps the mixed-case ManageForums while the constant name is all upper case; that
     * casing is part of the string.
     */
    public static final String GHL_FORUM_MANAGEFORUMS = "ghl_forum_ManageForums"; //进入管理页面所在单位列表
    public static final String GHL_FORUM_RANK = "ghl_forum_rank"; //拥有关注单位的用户的最新回复榜单列表
    public static final String GHL_COMPLAIN_ADDCOMPLAIN = "ghl_complain_addComplain"; //关注单位提交投诉信息


    /**
     * The d_ names do not always match their values: d_is_main_content is "is_main" and
     * d_content_for_report is "report_content".
     */
    public static final String d_user_id = "user_id";
    public static final String d_content_id = "content_id";
    public static final String d_is_main_content = "is_main";
    public static final String d_content_for_report = "report_content";
    public static final String d_is_liked = "is_liked";
}
