package com.nornezo.cbn.ui.adapter.decoration.entity.base

/**
 * Maps a numeric type code to its ProviderType; unknown codes fall back to HighBannerItemProvider,
 * so a missing branch shows as a banner.
 */
fun getProviderType(unitValue: Int): ProviderType {
    return when (unitValue) {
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
        // Keep this branch for 101114; without it the combined code falls through to else and
        // renders as a plain HighBanner.
        101114 -> ProviderType.HighBannerWrapImageItemProvider
        7 -> ProviderType.WrapScrollImageItemProvider
        // 310 is matched explicitly because it is outside the 1xx range and would otherwise become
        // HighBannerItemProvider.
        310 -> ProviderType.MineRoleItemProvider
        else -> ProviderType.HighBannerItemProvider
    }
}
