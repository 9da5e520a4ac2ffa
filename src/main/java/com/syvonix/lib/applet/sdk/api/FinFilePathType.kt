package com.syvonix.lib.applet.sdk.api

/**
 * Which of an applet's own directories a finfile:// path points into: user data, temporary files
 * or the applet's store.
 */
enum class FinFilePathType {
    USR,
    TMP,
    STORE
}
