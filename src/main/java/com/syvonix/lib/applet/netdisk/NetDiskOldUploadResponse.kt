/*
 * Immutable data holder pairing a netdiskID with a resourceID string, compared by value.
 */
package com.syvonix.lib.applet.netdisk

data class NetDiskOldUploadResponse(
    val netdiskID: String,
    val resourceID: String
)
