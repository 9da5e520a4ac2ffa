/*
 * Immutable data holder pairing an originId with a path string, compared by value.
 */
package com.syvonix.lib.applet.netdisk

data class NetDiskUploadResponse(
    val originId: String,
    val path: String
)
