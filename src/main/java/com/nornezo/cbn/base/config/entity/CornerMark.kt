package com.nornezo.cbn.base.config.entity

/**
 * Every field defaults to an empty string and stays mutable after construction.
 */
class CornerMark(
        var name: String = "",
        var pic: String = "",
        var type: String = ""
)
