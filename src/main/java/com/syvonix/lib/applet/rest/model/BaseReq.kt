/*
 * Base for signed store requests; timestamp and uuid are fixed when each object is built.
 */
package com.syvonix.lib.applet.rest.model

import java.util.UUID

/**
 * A request to the store that is signed with the store's secret: each carries when it was made, a
 * one-time id and the signature over its own fields (generateSign, per request type).
 */
abstract class BaseReq {

    var timestamp: Long = System.currentTimeMillis()

    var uuid: String = UUID.randomUUID().toString()

    var sign: String = ""

    /**
     * Sign again after any change to timestamp or uuid, because both are part of the signature.
     */
    abstract fun generateSign(sdkSecret: String, encryptionType: String)
}
