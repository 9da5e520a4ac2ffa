package com.zenbefen.android.lib_architecture.model

/**
 * An account SDK's answer to a sign-in (authorization) request: its error code (0 ok, -2 cancelled,
 * -3 not sent, -4 refused), the authorization code and the error text.
 */
class IAccountAuthResp(
    var errCode: Int = 0,
    var code: String? = null,
    var errStr: String? = null
)
