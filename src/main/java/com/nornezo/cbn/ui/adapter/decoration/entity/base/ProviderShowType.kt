package com.nornezo.cbn.ui.adapter.decoration.entity.base

/**
 * Each constant carries the numeric code that getProviderShowType maps back to it; codes must stay
 * unique.
 */
enum class ProviderShowType(val showType: Int) {
    //基础
    EnterSortItemProvider(20),
    WrapTitleBigImageItemProvider(8),
    WrapSmallImageTextItemProvider(6),
    WrapSmallVideoTextItemProvider(5),
    AudioItemProvider(3),
    PlainTextItemProvider(7),
    WrapBigHorizontalImageItemProvider(4),
    HeadItemProvider(1),
    VideoItemProvider(2),
    ServiceLiveProvider(9),
    ServiceWelfareProvider(10),
}
