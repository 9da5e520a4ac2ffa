/*
 * Holds a page path, which may be null, and a duration for a hide event.
 */
package com.syvonix.lib.applet.modules.report.model

data class AppletHideEventPayload(
    private val path: String?,
    private val duration: Long
) : EventPayload()
