/*
 * Lists the event names the queue accepts: six navigation route names plus an empty extra set,
 * joined lazily into one array.
 */
package com.syvonix.lib.applet.main.events

private val finAppletApiRouteEvents by lazy {
    arrayOf(
        "appLaunch",
        "reLaunch",
        "navigateTo",
        "navigateBack",
        "redirectTo",
        "switchTab"
    )
}

private val otherEvents by lazy {
    arrayOf<String>()
}

internal val finAppletApiEventTypes by lazy {
    finAppletApiRouteEvents + otherEvents
}
