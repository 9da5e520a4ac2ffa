/*
 * Holds one set of SDK credentials and server endpoints, and builds a list of them from a JSON
 * string. parseConfigs accepts either a single object or an array of objects and hands each object
 * to parseConfig, which copies its string fields. equals and hashCode use only sdkKey and
 * sdkSecret. Two beans with the same credentials but different servers are therefore equal, and a
 * hash-based set keeps only one of them. parseConfigs does not read the fields of the instance it
 * is called on.
 */
package fin.store

import app.util.JsonUtils
import org.json.JSONArray
import org.json.JSONObject

class FinStoreConfigBean {

    var sdkKey: String = ""
    var sdkSecret: String = ""
    var apiServer: String = ""
    var apmServer: String = ""
    var apiPrefix: String = ""
    var cryptType: String = ""

    constructor()
    constructor(sdkKey: String, sdkSecret: String) {
        this.sdkKey = sdkKey
        this.sdkSecret = sdkSecret
    }

    /**
     * Returns an empty list when isValidJson rejects the text, or when the text starts with
     * neither a brace nor a bracket. A single object yields a list of one element, and an array of
     * n objects yields n beans in array order.
     */
    fun parseConfigs(json: String?): ArrayList<FinStoreConfigBean> {
        val list = arrayListOf<FinStoreConfigBean>()
        if (JsonUtils.isValidJson(json)) {
            when {
                json!!.startsWith("{") -> {
                    //json 只是一个对象{...}
                    list.add(parseConfig(JSONObject(json)))
                }
                json.startsWith("[") -> {
                    val jsonArray = JSONArray(json)
                    val size = jsonArray.length()
                    var ogj: JSONObject
                    // Every array element must be an object. For an element such as a number,
                    // getJSONObject throws JSONException, which ends the whole parse without
                    // returning a partial list.
                    for (i in (0 until size)) {
                        ogj = jsonArray.getJSONObject(i)
                        list.add(parseConfig(ogj))
                    }
                }
            }
        }
        return list
    }

    private fun parseConfig(obj: JSONObject): FinStoreConfigBean {
        val bean = FinStoreConfigBean()
        // optString returns an empty string for a missing key, so absent fields become empty
        // rather than null.
        bean.sdkKey = obj.optString("sdkKey")
        bean.sdkSecret = obj.optString("sdkSecret")
        bean.apiServer = obj.optString("apiServer")
        bean.apmServer = obj.optString("apmServer")
        bean.apiPrefix = obj.optString("apiPrefix")
        // For input such as {"sdkKey":"a"}, the result has sdkKey "a", cryptType "MD5" and empty
        // strings for the other four fields.
        bean.cryptType = obj.optString("cryptType", "MD5")
        return bean
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FinStoreConfigBean) return false
        if (sdkKey != other.sdkKey) return false
        if (sdkSecret != other.sdkSecret) return false
        return true
    }

    /**
     * Combines the same two fields that equals compares, using the 31-multiplier pattern, so equal
     * beans always produce equal hash codes.
     */
    override fun hashCode(): Int {
        var result = sdkKey.hashCode()
        result = 31 * result + sdkSecret.hashCode()
        return result
    }

    override fun toString(): String {
        return "FinStoreConfigBean(sdkKey=$sdkKey, sdkSecret=$sdkSecret)"
    }
}
