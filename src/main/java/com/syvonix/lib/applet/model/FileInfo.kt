package com.syvonix.lib.applet.model

import android.net.Uri

/**
 * A file the user chose: its content uri and, when known, its path on the device.
 */
data class FileInfo(val uri: Uri?, val path: String?)
