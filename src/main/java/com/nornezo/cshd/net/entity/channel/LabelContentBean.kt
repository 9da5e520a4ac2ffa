/*
 * One label entry with name, paramter and a selected flag, unselected by default.
 */
package com.nornezo.cshd.net.entity.channel

import java.io.Serializable

data class LabelContentBean(
        var name: String?=null,
        var paramter: String?=null,
        var selected: Boolean = false) : Serializable
