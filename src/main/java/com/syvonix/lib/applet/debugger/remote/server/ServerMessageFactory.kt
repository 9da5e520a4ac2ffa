package com.syvonix.lib.applet.debugger.remote.server

import org.json.JSONObject

/**
 * Frames this side sends to the remote debugging server of its own.
 */
object ServerMessageFactory {

    /** Joins the channel [channelId] (type 1): the server then relays the IDE's frames of that channel. */
    fun build(channelId: String): String = JSONObject()
        .put("type", 1)
        .put("data", JSONObject().put("event", "joinChannel").put("data", JSONObject().put("channelId", channelId)))
        .toString()
}
