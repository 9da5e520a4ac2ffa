package com.syvonix.lib.applet.model

/**
 * A keyboard accessory as the page sends it (Gson): the input it belongs to (inputId), its own
 * id, whether it is hidden and its style.
 */
data class KeyboardAccessoryParams(
    val inputId: Long = 0L,
    val id: String? = null,
    val hide: Boolean = false,
    val style: KeyboardAccessoryStyle? = null
)
