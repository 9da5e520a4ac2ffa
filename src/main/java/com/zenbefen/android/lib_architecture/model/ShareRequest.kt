/*
 * Carries share data with empty-string defaults, so toMapWithoutPosters always yields the same
 * four keys; toMap adds posters only when the list is non-null.
 */
package com.zenbefen.android.lib_architecture.model

/**
 * What a page asks to share: title, link, text, picture and poster images; toMap gives the
 * parameters the share page takes.
 */
data class ShareRequest(
    val title: String = "",
    val contentUrl: String = "",
    val content: String = "",
    val picUrl: String = "",
    val posters: List<String>? = null
) {
    fun toMap(): MutableMap<String, Any> {
        val map = toMapWithoutPosters()
        // An empty posters list still adds the key, unlike null.
        posters?.let { map["posters"] = it }
        return map
    }

    fun toMapWithoutPosters(): MutableMap<String, Any> = mutableMapOf(
        "title" to title,
        "content_url" to contentUrl,
        "content" to content,
        "pic_url" to picUrl
    )
}
