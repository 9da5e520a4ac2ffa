/*
 * Generic response envelope pairing a status code and message with payload data.
 */
package com.nornezo.cshd.net.entity.channel

import java.io.Serializable

data class BaseBean<T> (
        var code: Int = 0,
        var message: String?=null,
        var data: T?=null
) : Serializable
