/*
 * Carries a page's share data and flattens it into the share page's parameter map; toMap is
 * toMapWithoutPosters plus the posters list.
 */
package com.zenbefen.android.lib_architecture.model

/**
 * What a web page shares (its share button, or the share data it sent): title, brief, link, picture, the page's
 * own address and poster images; toMap gives the parameters the share page takes.
 */
data class MXUShareRequest(
    val title: String? = null,
    val brief: String? = null,
    val contentURL: String? = null,
    val imageLink: String? = null,
    val webLink: String? = null,
    val posters: List<String>? = null,
    val additionalButtons: List<String>? = null
) {
    fun toMap(): MutableMap<String, Any> {
        val map = toMapWithoutPosters()
        posters?.let { map["posters"] = it }
        return map
    }

    fun toMapWithoutPosters(): MutableMap<String, Any> {
        // The four core keys are always present, with null fields sent as empty strings; a null
        // title gives "title" to "".
        val map = mutableMapOf<String, Any>(
            "title" to (title ?: ""),
            "content_url" to (contentURL ?: ""),
            "content" to (brief ?: ""),
            "pic_url" to (imageLink ?: "")
        )
        // webLink and additionalButtons are added only when set, so a missing one leaves no key at
        // all rather than an empty value.
        webLink?.let { map["webLink"] = it }
        additionalButtons?.let { map["additionalButtons"] = it }
        return map
    }
}
