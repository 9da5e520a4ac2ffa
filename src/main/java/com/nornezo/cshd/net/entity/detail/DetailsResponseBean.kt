/*
 * Detail response holding a status code, an optional DetailsBean and a message.
 */
package com.nornezo.cshd.net.entity.detail

import java.io.Serializable

data class DetailsResponseBean(
        val code: Int = 0,
        val data: DetailsBean? = null,
        val message: String? = null
)  : Serializable
