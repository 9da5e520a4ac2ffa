/*
 * Bundles configs, dynamic switch, news and theme into one read-only value.
 */
package com.zenbefen.android.lib_architecture.model

data class Result(
    val configs: Configs,
    val dynamicSwitch: DynamicSwitch,
    val news: News,
    val theme: Theme
)
