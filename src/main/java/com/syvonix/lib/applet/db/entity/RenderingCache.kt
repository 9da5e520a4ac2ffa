package com.syvonix.lib.applet.db.entity

/**
 * A page's last rendering, kept so the page can show it at once on the next start.
 */
data class RenderingCache(var id: String = "", var content: String? = null)
