package com.syvonix.lib.applet.model

/** The accessory's "style": its height in dp. */
data class KeyboardAccessoryStyle(val height: Int? = null)
