/*
 * Holds one launch ad, filled in place by parse from a JSON string; fields start empty, and the
 * constructor's id survives when the JSON has none.
 */
package com.zenbefen.android.lib_architecture.model

import org.json.JSONObject

/**
 * One launch advertisement: its image or video, time window, link and display parameters.
 */
class Launch(var id: Int) {
    var url: String = ""
    var mtype: String = ""
    var link: String = ""
    var link_text: String = ""
    var start_time: Any? = null
    var end_time: Any? = null
    var param: LaunchParam? = null

    /**
     * Fills the fields from a launch JSON object.
     */
    fun parse(json: String) {
        // JSONObject throws JSONException on text that is not a JSON object, before any field is
        // changed.
        val obj = JSONObject(json)
        // optInt falls back to the current id, so Launch(5).parse("{}") keeps id 5.
        id = obj.optInt("id", id)
        url = obj.optString("url", "")
        mtype = obj.optString("mtype", "")
        link = obj.optString("link", "")
        link_text = obj.optString("link_text", "")
        // start_time and end_time keep the raw JSON value, whatever its type, hence Any?.
        start_time = obj.opt("start_time")
        end_time = obj.opt("end_time")
        // param is replaced only when the JSON holds a param object; otherwise the earlier value
        // stays.
        obj.optJSONObject("param")?.let {
            param = LaunchParam().apply {
                time = it.optString("time", "")
                is_over = it.optString("is_over", "")
                is_over_all = it.optString("is_over_all", "")
            }
        }
    }
}

class LaunchParam {
    var time: String? = null
    var is_over: String? = null
    var is_over_all: String? = null
}
