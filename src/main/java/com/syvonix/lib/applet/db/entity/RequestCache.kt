/*
 * Holds a kept answer with its timing and rule. createId prefixes the id, so "abc" gives
 * "requestCache_abc".
 */
package com.syvonix.lib.applet.db.entity

/**
 * A network answer an applet asked to keep: its data, when it was made and how long it may be used.
 */
data class RequestCache(
    var cacheId: String = "",
    var createTime: Long = 0,
    var maxAge: Long = 0,
    var data: String? = null,
    var ruleId: String? = null
) {
    companion object {
        @JvmStatic
        fun createId(cacheId: String): String = "requestCache_$cacheId"
    }
}
