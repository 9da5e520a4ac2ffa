/*
 * Holds one item's fields as mutable properties, each with a default, so the class can be built
 * with no arguments and filled in later.
 */
package com.nornezo.cbn.network.base.entity

/**
 * Text fields default to empty strings and integer fields to zero, except clickType, which starts
 * at -1.
 */
data class ManualEntity(
        var id: String = "",
        var title: String = "",
        var subTitle: String = "",
        var describe: String = "",
        var createDate: String = "",
        var hPic: String = "",
        var pPic: String = "",
        var clickType: Int = -1,
        var reqUrl: String = "",
        var tag: String = "",
        var score: String = "",
        var cornerMark: String = "",
        var duration: String = "",
        var playUrl: String = "",
        var isTop: Int = 0,
        var episode: Int = 0,
        var showType: Int = 0,
        var episodeDesc: String = "",
        var source: String = "",
        var url: String = ""
)
