/*
 * Serializable holder of three mutable strings, each defaulting to empty; not a data class, so
 * equality is by identity.
 */
package com.nornezo.cbn.base.config.entity

import java.io.Serializable

class ConfigTagEntity(
        var key: String = "",
        var name: String = "",
        var tag: String = ""
) : Serializable
