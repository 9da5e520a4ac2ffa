@file:JvmName("ProviderShowTypeKt")

package com.nornezo.cbn.ui.adapter.decoration.entity.base

/**
 * Turns a numeric show code into its ProviderShowType; any unknown code, including 0, falls back
 * to HeadItemProvider.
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
        // Code 20 sits outside the 1 to 10 run, so a new code needs its own branch here as well as
        // in the enum.
        20 -> ProviderShowType.EnterSortItemProvider
        else -> ProviderShowType.HeadItemProvider
    }
}
