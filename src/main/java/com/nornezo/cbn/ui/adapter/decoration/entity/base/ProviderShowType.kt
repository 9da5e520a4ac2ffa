/*
 * Enumerates display styles, each tagged with the integer showType that names it, and turns such
 * an integer back into a style. The lookup never fails, because it falls back to the head style.
 */
package com.nornezo.cbn.ui.adapter.decoration.entity.base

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

/**
 * There is one when branch per constant, so each constant's own showType maps back to itself; for
 * example 8 gives WrapTitleBigImageItemProvider. Any unlisted value, such as 0 or 11, returns
 * HeadItemProvider, the same result as 1.
 */
fun getProviderShowType(unitValue: Int): ProviderShowType {
    return when (unitValue) {
        1 -> ProviderShowType.HeadItemProvider
        2 -> ProviderShowType.VideoItemProvider
        3 -> ProviderShowType.AudioItemProvider
        4 -> ProviderShowType.WrapBigHorizontalImageItemProvider
        5 -> ProviderShowType.WrapSmallVideoTextItemProvider
        6 -> ProviderShowType.WrapSmallImageTextItemProvider
        7 -> ProviderShowType.PlainTextItemProvider
        8 -> ProviderShowType.WrapTitleBigImageItemProvider
        9 -> ProviderShowType.ServiceLiveProvider
        10 -> ProviderShowType.ServiceWelfareProvider
        20 -> ProviderShowType.EnterSortItemProvider
        else -> ProviderShowType.HeadItemProvider
    }
}
