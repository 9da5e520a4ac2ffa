/*
 * Three mutable strings defaulting to empty allow no-argument construction; being a plain class,
 * instances compare by identity.
 */
package com.nornezo.cbn.base.config.entity

import java.io.Serializable

class CornerMark(
        var name: String = "",
        var pic: String = "",
        var type: String = ""
) : Serializable
