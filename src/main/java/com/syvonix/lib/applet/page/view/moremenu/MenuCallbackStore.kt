/*
 * Keeps host callbacks of custom more-menu items in one process-wide concurrent map, which rejects
 * null keys and values.
 */
package com.syvonix.lib.applet.page.view.moremenu

import java.util.concurrent.ConcurrentHashMap

/**
 * The host's callbacks of the more menu's custom items, by the id the applet's menuButtonList call
 * names (miniProgramTypeMenuDataCallbackId); each is taken out once used.
 */
object MenuCallbackStore {
    @JvmStatic
    val callbacks: MutableMap<String, Any> = ConcurrentHashMap()
}
