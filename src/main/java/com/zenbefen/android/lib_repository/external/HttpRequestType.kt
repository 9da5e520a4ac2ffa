/*
 * Maps request-type strings to the HTTP request kinds.
 */
package com.zenbefen.android.lib_repository.external

enum class HttpRequestType {
    GET, POST, POST_JSON, POST_MULTIPART, DOWNLOAD, DELETE;

    companion object {
        /**
         * Case-insensitive: "PostJson" gives POST_JSON, and any unmatched string falls back to
         * GET.
         */
        fun fromValue(value: String) = when (value.lowercase()) {
            "post" -> POST
            "postmultipart" -> POST_MULTIPART
            "postjson" -> POST_JSON
            "download" -> DOWNLOAD
            "delete" -> DELETE
            else -> GET
        }
    }
}
