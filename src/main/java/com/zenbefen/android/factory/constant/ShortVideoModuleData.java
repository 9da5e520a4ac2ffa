/*
 * Lists the configuration keys the short video module reads. They cover player and seek bar look,
 * list and detail page styles, recording mode and duration limits, share prefixes and images, and
 * switches that show or hide buttons and entries. Nearly every key is an "attrs/..." path. A few
 * fields are not final and can be reassigned at runtime.
 */
package com.zenbefen.android.factory.constant;

public class ShortVideoModuleData {
    /**
     * This key nests a component segment, CompColumnBar, under attrs, while the others are flat
     * paths.
     */
    public static final String CompColumnBar_openColumn = "attrs/CompColumnBar/openColumn";
    //视频自定义分享图
    public static final String custom_share_image_url = "attrs/custom_share_image_url";
    //视频放大画面播放器底色
    public static final String playerViewColor = "attrs/playerViewColor";

    //视频进度
    public static final String seekBarBackground = "attrs/seekbarBackground";
    public static final String listTitleFont = "attrs/listTitleFont";//列表文章标题字体大小
    /**
     * detailOutlink and detailStyle are not final, so their paths can be changed at runtime.
     */
    public static String detailOutlink = "attrs/detailOutlink";//详情页是否支持栏目配置外链
    public static String detailStyle = "attrs/detailStyle";//短视频详情页效果
    public static final String showColumnNameTag = "attrs/showColumnNameTag";//列表分类是否使用栏目名做标签
    public static final String listFlitterHasAll = "attrs/listFlitterHasAll";
    public static final String sharePrefix = "attrs/sharePrefix";
    public static final String clickIsCloud = "attrs/clickIsCloud";
    public static final String shareTitlePrefixes = "attrs/shareTitlePrefixes";
    public static final String isCloud = "attrs/isCloud";
    public static final String rightOutLink = "attrs/rightOutLink";
    public static final String recordingMode = "attrs/recordingMode";//录制模式,短视频录制
    public static final String progressBarStyle = "attrs/progressBarStyle";//录制进度条样式
    /**
     * Read as a pair with videoMaxDuration below to set the recording length limits.
     */
    public static final String videoMinDuration = "attrs/videoMinDuration";
    public static final String videoMaxDuration = "attrs/videoMaxDuration";

    public static final String hiddenCommentTitle = "attrs/hiddenCommentTitle";//隐藏短视频评论页标题

    public static final String camera_tip = "attrs/camera_tip";//拍摄提示
    public static final String hiddenPraiseBtn = "attrs/hiddenPraiseBtn";//隐藏短视频首页点赞按钮
    public static final String hiddenPraiseTitle = "attrs/hiddenPraiseTitle";//隐藏短视频点赞入口
    /**
     * The field name uses underscores, but the stored path is camel-case "contentEditHint".
     */
    public static final String content_edit_hint = "attrs/contentEditHint";//动态文字输入提示
    public static final String supportContinuousZan = "attrs/supportContinuousZan";//支持连赞
    public static final String short_video_title = "attrs/short_video_title";//隐藏导航栏和分类栏
    public static final String isShowTengGeLi = "attrs/isShowTengGeLi";//页面样式改造
    public static final String listLowerLeftStyle = "attrs/listLowerLeftStyle";//视频列表-播放次数左侧样式
    public static final String hidePublishBtnInDetail = "attrs/hidePublishBtnInDetail";
    public static final String editHiddenTopic = "attrs/editHiddenTopic";//话题隐藏”添加话题“文字

    /**
     * The stored path uses underscores, "head_internal_link", even though the field is camel-case.
     */
    public static final String headInternalLink = "attrs/head_internal_link";
    public static final String isUseNewsReport = "attrs/isUseNewsReport";//短视频支持新闻报料
    public static final String itemAspectRatio = "attrs/itemAspectRatio";//小物件大小支持配置
    public static final String hideClickNum = "attrs/hideClickNum";//短视频播放次数隐藏--只在短视频列表里
    /**
     * This key and isHiddenCollections below point at different paths, and the plural one reads
     * "attrs/showCollectionBtn". Choose by path, not by name.
     * ShortVideoConstant.isHiddenCollection is a separate runtime Boolean.
     */
    public static final String isHiddenCollection = "attrs/isHiddenCollection";
    public static final String isHiddenCollections = "attrs/showCollectionBtn";
    /**
     * This is separate from isShowSubscribeBtn further down, which reads
     * "attrs/isShowSubscribeBtn". The two are distinct switches.
     */
    public static final String isShowSubscribeButton = "attrs/show_subscribe_button";//文章详情页，支持订阅我收藏的短视频
    public static final String isAutoPlayVideo = "attrs/isAutoPlayVideo";
    public static final String isShowDeleteBtn = "attrs/isShowDeleteBtn";//短视频我的收藏页面，支持编辑删除

    public static final String isShowRankings = "attrs/isShowRankings";//是否展示排行榜，将消息中心和排行榜配置在一个里边

    public static final String shortVideoColumnLink = "attrs/shortVideoColumnLink";//短视频栏目外链
    public static final String listStyle = "attrs/listStyle";//短视频列表样式

    public static final String isShowEditList = "attrs/isShowEditList";//短视频列表我的收藏页面支持编辑

    public static final String operation_button_new_style = "attrs/operation_button_new_style";

    /**
     * This field is not final, unlike most keys here.
     */
    public static String useNewAdapter = "attrs/useNewAdapter";

    public static final String showTextWhenZero = "attrs/showTextWhenZero";


    public static final String isShowSubscribeBtn = "attrs/isShowSubscribeBtn";//短视频支持订阅能力--开关

    public static final String listBackground = "attrs/listBackground";

    public static final String is_jilin_short_video = "attrs/is_jilin_short_video";

    public static final String listIsOneColumnStyle = "attrs/listIsOneColumnStyle";

    //短视频播放列表默认处在停止状态
    public static final String shortVideoList_isPlay = "attrs/shortVideoList_isPlay";

    /**
     * Per the comments, its values match ShortVideoConstant.UP_MENU_TYPE_DROP ("1") and
     * UP_MENU_TYPE_POP ("2").
     */
    public static final String upMenuType = "attrs/upMenuType";//上面按钮样式，下拉 弹框

    public static final String openPullTwoLevel = "attrs/openPullTwoLevel";

    public static final String openEditVideo = "attrs/openEditVideo";

    public static final String listShowSource = "attrs/listShowSource";//列表显示来源配置

    public static final String showMyShortVideoEntry = "attrs/showMyShortVideoEntry";//我的收藏入口

}
