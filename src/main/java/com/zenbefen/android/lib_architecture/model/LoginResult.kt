package com.zenbefen.android.lib_architecture.model

/**
 * What a third-party sign-in hands back to Flutter: its state ("success" or "failure"), a message
 * and the account's user info.
 */
class LoginResult(
    var userInfo: UserInfo? = null,
    var loginState: String = "failure",
    var message: String = ""
)

/**
 * The account data a sign-in yields: WeChat's authorization code or QQ's access token.
 */
class UserInfo(
    var code: String? = null,
    var accessToken: String? = null
)
