/*
 * Immutable data class of five required strings, with value-based equality and copy().
 */
package com.nornezo.cbn.base.config.entity

data class ConfigAppShareEntity(
        val name:String,
        val pic:String,
        val shareDesc:String,
        val h5BgPicUrl: String,
        val shareUrl:String
)
