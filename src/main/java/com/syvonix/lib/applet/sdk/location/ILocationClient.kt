/*
 * The contract AbstractLocationClient implements: start and stop a run, pause and resume it,
 * destroy it, and report whether it may run in the background.
 */
package com.syvonix.lib.applet.sdk.location

/**
 * A source of location fixes the runtime starts and stops.
 */
interface ILocationClient {
    fun startLocation()

    fun stopLocation()

    fun destroy()

    /** Whether the client may keep locating while the applet is in the background. */
    val allowBackground: Boolean

    /** Whether a run was started and not stopped, paused or not. */
    val isStarted: Boolean

    /** Stops a running run until [resume]. */
    fun pause()

    /** Starts a paused run again; true when there was one. */
    fun resume(): Boolean
}
