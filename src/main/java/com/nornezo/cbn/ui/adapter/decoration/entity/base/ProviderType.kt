package com.nornezo.cbn.ui.adapter.decoration.entity.base

/**
 * The type codes are not in numeric order and skip values, so add new ones by value, not by
 * position.
 */
enum class ProviderType(val type: Int) {
    HighBannerItemProvider(101),
    ServiceBannerItemProvider(104),
    EnterSortItemProvider(110),
    /**
     * 310 is the only code above 300, apart from the combined 101114.
     */
    MineRoleItemProvider(310),
    MineFunctionItemProvider(112),
    ServiceEasyPayItemProvider(113),
    WrapImageItemProvider(120),
    ListItemProvider(130),//普通列表
    VideoListAreaItemProvider(160),//影视楼层
    WrapPointImageItemProvider(121),//竖向两点线
    ServiceCityLifeItemProvider(124),
    WrapTitleImageItemProvider(118),//竖向图字
    WrapScrollPointImageItemProvider(125),
    WrapScrollTitleImageItemProvider(119),//左滑full
    WrapHorizontalImageItemProvider(129),//微互动
    SingleTopicItemProvider(150),
    SingleTopicTwoItemProvider(151),
    SingleTopicThreeItemProvider(152),
    MineListTopicItemProvider(156),//列表会员专区
    ServiceEasyPayTopItemProvider(159),//易缴费顶部头像
    /**
     * Code 7 is far below the other codes and equals the PlainTextItemProvider show code; the two
     * enums are looked up separately.
     */
    WrapScrollImageItemProvider(7),//左滑推荐图片
    ItemLiveCommonHeaderProvide(102),
    ItemLiveChoicenessHeaderProvider(103),
    ItemHorizontalThreeProvider(126),
    ItemVerticalFourProvider(123),
    ItemVerticalThreeProvider(122),
    ItemHorizontalTwoProvider(127),
    ItemDoubleRowFourProvider(128),
    ItemLiveOneProvider(117),
    CommunityItemProvider(170),//社区
    MineSmartHomeItemProvider(158),//家居服务管理列表
    MineIntegralItemProvider(198),
    ServiceSmartHomeProvider(199),//家居服务
    MultiTopicOneItemProvider(140),
    MultiTopicTwoItemProvider(141),
    BannerWrapImageItemProvider(114),
    RectFourItemProvider(115),
    TitleBlockItemProvider(149),//标题块
    TvGuideItemProvider(161),//电视指南
    TodayNewProvider(153),
    CountDownProvider(154),
    BusinessBannerItemProvider(155),
    BusinessThreeItemProvider(157),//一行3个
    BusinessWrapImageSubjectProvider(133),
    BannerVideoItemProvider(106),
    BannerDoubleWrapImageItemProvider(116),//双排组件
    WaterfallsItemProvider(162),//瀑布流
    /**
     * 101114 joins the HighBanner code 101 with the BannerWrapImage code 114, for a layout of
     * both.
     */
    HighBannerWrapImageItemProvider(101114) //竖向图字带banner
}
