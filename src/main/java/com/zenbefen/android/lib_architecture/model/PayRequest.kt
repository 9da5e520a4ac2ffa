package com.zenbefen.android.lib_architecture.model

/**
 * A payment request: the id its answer is posted under, and the order data.
 */
class PayRequest(val requestId: String, val data: String)
