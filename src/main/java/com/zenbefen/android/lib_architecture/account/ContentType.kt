/*
 * Names the kinds of content and offers a case-insensitive name lookup that falls back to Web.
 */
package com.zenbefen.android.lib_architecture.account

/**
 * 内容类型
 */
enum class ContentType {

    Web,

    Image,

    Video;

    companion object {

        fun fromName(value: String?): ContentType {
            for (e in values()) {
                if (!e.name.equals(value, ignoreCase = true))
                    continue
                return e
            }
            // Reached for null or unmatched input, such as "gif".
            return Web
        }
    }
}
