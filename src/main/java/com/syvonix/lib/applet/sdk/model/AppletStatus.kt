package com.syvonix.lib.applet.sdk.model

/**
 * Whether an applet bound to the host is on show in its store; the store sends the ordinal.
 */
enum class AppletStatus {
    /**
     * Order matters: the store's 0 is LISTED and its 1 is UNLISTED.
     */
    LISTED, UNLISTED
}
