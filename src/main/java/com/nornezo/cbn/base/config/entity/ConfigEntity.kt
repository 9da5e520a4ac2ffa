package com.nornezo.cbn.base.config.entity

import java.io.Serializable
import java.util.ArrayList

/**
 * Every field has a default, so a no-argument instance is possible. Being Serializable, its field
 * types must be serializable too, as CornerMark and ConfigTagEntity are.
 */
class ConfigEntity(val wasu_tv_recommend_url: String = "", val wasu_ahead_recommend_url: String = "",
                   val hotWord: List<String> = ArrayList(), var cornerMark: List<CornerMark> = ArrayList(),
                   val tag_name: String = "", var tagEntityList: List<ConfigTagEntity> = ArrayList(),
                   val search_tag_url: String = "", val news_search_url: String = "",
                   val search_condition_url: String = "", val sdkSignKey: String = "",
                   val kbsdkSignKey: String = "", val STS_AK: String = "",
                   val STS_SK: String = "") : Serializable
