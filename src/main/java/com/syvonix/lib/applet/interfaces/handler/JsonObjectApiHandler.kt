package com.syvonix.lib.applet.interfaces.handler

import org.json.JSONObject

abstract class JsonObjectApiHandler : AbstractApiHandler<JSONObject>() {

    /**
     * Throws JSONException when params is not a JSON object, including when it is empty.
     */
    override fun parseParams(params: String): JSONObject {
        return JSONObject(params)
    }

}
