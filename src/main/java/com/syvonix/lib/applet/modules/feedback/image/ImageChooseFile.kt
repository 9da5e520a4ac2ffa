/*
 * Pairs a chosen image file with whether it exceeds the size limit.
 */
package com.syvonix.lib.applet.modules.feedback.image

import java.io.File

data class ImageChooseFile(val file: File, val isOver: Boolean)
