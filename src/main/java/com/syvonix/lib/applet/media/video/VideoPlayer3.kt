/*
 * Receives a page's video events by player id, each with its JSON as a string.
 */
package com.syvonix.lib.applet.media.video

/**
 * A page's video player as the page's video events reach it: each call takes the player's id and
 * the event's JSON.
 */
interface VideoPlayer3 {
    fun setState(playerId: String, params: String)

    fun sendEvent(playerId: String, params: String)

    fun setOption(playerId: String, params: String)

    fun setSource(playerId: String, params: String)
}
