/*
 * Node id and name over LabelContentList groups, which in turn hold LabelContentBean entries.
 */
package com.nornezo.cshd.net.entity.channel

import java.io.Serializable

data class LabelListBean(var nodeId: String?=null,
                                var nodeName: String?=null,
                                var list: List<LabelContentList>?=null) : Serializable
