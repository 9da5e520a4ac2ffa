/*
 * Enumerates the layout kinds a list unit can take, each tagged with the integer type code that
 * names it, and converts a received code back to its kind through getProviderType. These codes are
 * numbered apart from ProviderShowType's: EnterSortItemProvider is 110 here but 20 there. A new
 * kind needs both an enum entry and a matching when branch, since a code missing from the when
 * silently resolves to HighBannerItemProvider.
 */
package com.nornezo.cbn.ui.adapter.decoration.entity.base

/**
 * type holds each kind's code. All 48 codes are distinct, so the lookup below can match on the
 * number alone and is one to one.
 */
enum class ProviderType(val type: Int) {
    HighBannerItemProvider(101),
    ServiceBannerItemProvider(104),
    EnterSortItemProvider(110),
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
     * Code 7 lies outside the 101–199 range that most other kinds use, but it is still matched by
     * its own branch below.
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
     * This six-digit code is matched whole by its own when branch, not by any range check.
     */
    HighBannerWrapImageItemProvider(101114) //竖向图字带banner
}

/**
 * Finds the kind for a code with one when branch per constant. The order of branches carries no
 * meaning, because no value repeats. For example, 129 gives WrapHorizontalImageItemProvider, while
 * an unlisted 105 or 0 falls to the else branch.
 */
fun getProviderType(unitValue: Int): ProviderType {
    return when (unitValue) {
        // Unknown codes fall back to this same kind, so a result of HighBannerItemProvider can
        // mean either code 101 or a code that was not recognised.
        101 -> ProviderType.HighBannerItemProvider
        102 -> ProviderType.ItemLiveCommonHeaderProvide
        103 -> ProviderType.ItemLiveChoicenessHeaderProvider
        104 -> ProviderType.ServiceBannerItemProvider
        106 -> ProviderType.BannerVideoItemProvider
        110 -> ProviderType.EnterSortItemProvider
        112 -> ProviderType.MineFunctionItemProvider
        113 -> ProviderType.ServiceEasyPayItemProvider
        114 -> ProviderType.BannerWrapImageItemProvider
        115 -> ProviderType.RectFourItemProvider
        116 -> ProviderType.BannerDoubleWrapImageItemProvider
        117 -> ProviderType.ItemLiveOneProvider
        118 -> ProviderType.WrapTitleImageItemProvider
        119 -> ProviderType.WrapScrollTitleImageItemProvider
        120 -> ProviderType.WrapImageItemProvider
        121 -> ProviderType.WrapPointImageItemProvider
        122 -> ProviderType.ItemVerticalThreeProvider
        123 -> ProviderType.ItemVerticalFourProvider
        124 -> ProviderType.ServiceCityLifeItemProvider
        125 -> ProviderType.WrapScrollPointImageItemProvider
        126 -> ProviderType.ItemHorizontalThreeProvider
        127 -> ProviderType.ItemHorizontalTwoProvider
        128 -> ProviderType.ItemDoubleRowFourProvider
        129 -> ProviderType.WrapHorizontalImageItemProvider
        130 -> ProviderType.ListItemProvider
        133 -> ProviderType.BusinessWrapImageSubjectProvider
        140 -> ProviderType.MultiTopicOneItemProvider
        141 -> ProviderType.MultiTopicTwoItemProvider
        149 -> ProviderType.TitleBlockItemProvider
        150 -> ProviderType.SingleTopicItemProvider
        151 -> ProviderType.SingleTopicTwoItemProvider
        152 -> ProviderType.SingleTopicThreeItemProvider
        153 -> ProviderType.TodayNewProvider
        154 -> ProviderType.CountDownProvider
        155 -> ProviderType.BusinessBannerItemProvider
        156 -> ProviderType.MineListTopicItemProvider
        157 -> ProviderType.BusinessThreeItemProvider
        158 -> ProviderType.MineSmartHomeItemProvider
        159 -> ProviderType.ServiceEasyPayTopItemProvider
        160 -> ProviderType.VideoListAreaItemProvider
        161 -> ProviderType.TvGuideItemProvider
        162 -> ProviderType.WaterfallsItemProvider
        170 -> ProviderType.CommunityItemProvider
        198 -> ProviderType.MineIntegralItemProvider
        199 -> ProviderType.ServiceSmartHomeProvider
        101114 -> ProviderType.HighBannerWrapImageItemProvider
        // 7 and 310 sit out of numeric order here, which changes nothing, since when compares each
        // value exactly.
        7 -> ProviderType.WrapScrollImageItemProvider
        310 -> ProviderType.MineRoleItemProvider
        else -> ProviderType.HighBannerItemProvider
    }
}
