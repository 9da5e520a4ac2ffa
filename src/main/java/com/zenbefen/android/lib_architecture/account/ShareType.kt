/*
 * Lists the share platforms, with a case-insensitive name lookup that defaults to WeChat and a
 * mapping from each platform to a display name.
 */
package com.zenbefen.android.lib_architecture.account

/**
 * 分享平台
 */
enum class ShareType {
    WeChat,
    Friends,
    Sina,
    QQ;

    companion object {
        fun fromName(value: String?): ShareType {
            for (e in values()) {
                if (!e.name.equals(value, ignoreCase = true))
                    continue
                return e
            }
            return WeChat
        }

        fun getDisplayName(type: ShareType): String {
            return when(type) {
                WeChat -> "WeChat"
                // Friends uses the WeChat display name, so display names do not map back to
                // platforms one-to-one.
                Friends -> "WeChat"
                Sina -> "weibo"
                QQ -> "QQ"
            }
        }
    }
}
