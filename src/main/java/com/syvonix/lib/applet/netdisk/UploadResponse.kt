/*
 * Immutable single-field data holder wrapping an id string, compared by value.
 */
package com.syvonix.lib.applet.netdisk

data class UploadResponse(val id: String)
