package com.zenbefen.android.lib_architecture.model

/**
 * A sign-in request; the result is posted on the EventBus channel named by reqId.
 */
class AccountLoginRequest(val reqId: String)
