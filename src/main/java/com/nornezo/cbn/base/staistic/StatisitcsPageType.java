package com.nornezo.cbn.base.staistic;

/**
 * <p>Description  : StatisticsPageType.
 */
public class StatisitcsPageType {

    /**
     * Primary page types match the type model noted in pageView. They are sent as pageType values,
     * so the strings must stay stable.
     */
    public static final String TYPE_PAGE = "page";   //页面     page
    public static final String TYPE_LIST = "list";     //列表     list
    public static final String TYPE_DETAIL = "detail";  //详情     detail
    public static final String TYPE_FEED = "feed";     //流    feed


    // ============================================= 二级分类 =============================================
    public static final String SERVICE_VIEW = "view";                   //多标签视图添加值        view
    public static final String SERVICE_FILTER = "filter";               //筛选值        filter
    public static final String SERVICE_FOLLOW = "follow";               //关注值        follow
    public static final String SERVICE_SEARCH = "search";               //搜索值        search
    public static final String SERVICE_LOGIN = "login";                 //登录值        login
    public static final String SERVICE_PLAY = "play";                   //退出播放       play
    public static final String SERVICE_HISTORY = "history";             //观看历史        history
    public static final String SERVICE_FAVORITE = "favorite";           //我的收藏       favorite
    public static final String SERVICE_MALL = "mall";                   //商场      mall
    public static final String SERVICE_EWASU = "ewasu";                 //看看购物精选     ewasu
    public static final String SERVICE_SMARTHOME = "smarthome";         //智能家居开关     smarthome
    public static final String SERVICE_MY = "my";                       //我的台标值       my
    public static final String SERVICE_BOOK = "book";                   //预约节目值     book

    //==================================== 三级分类 ====================================
    public static final String OPTIONAL_HOME = "home";               //首页       home
    public static final String OPTIONAL_RECOMMEND = "recommend";     //推荐     recommend
    public static final String OPTIONAL_SUBJECT = "subject";         //专题      subject
    public static final String OPTIONAL_VIDEO = "video";             //视频      video
    public static final String OPTIONAL_CLASS = "class";             //分类      class
    public static final String OPTIONAL_CITY = "city";              //城市     city
    public static final String OPTIONAL_LIVE = "live";               //直播    live
    public static final String OPTIONAL_BLOGGER = "blogger";         //博主    blogger
    public static final String OPTIONAL_SHARE = "share";             //互动分享   share
    public static final String OPTIONAL_POST = "post";               //微博    post
    public static final String OPTIONAL_AUDIO = "audio";             //有声书   audio
    public static final String OPTIONAL_FINAL = "final";             //全部分类值     final
    public static final String OPTIONAL_BLOGGER_TEXT = "text";             //博主文本     text

    //============================= 扩展 ============================
    public static final String EXT_THIRD_PARTY = "thirdparty";           //第三方平台登录:thirdparty
    public static final String EXT_VERIFICATION = "verification";        //验证码登录:verification
    public static final String EXT_ONE_CLICK = "oneclick";               //一键登录 oneclick
    public static final String EXT_AGREEMENT = "agreement";              //同意协议 agreement
    public static final String EXT_VERTICAL = "vertical";                //竖屏:vertical
    public static final String EXT_HORIZONAL = "horizonal";              //横屏:horizonal
}
