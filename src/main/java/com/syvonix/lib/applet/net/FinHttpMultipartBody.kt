/*
 * Holds a form field name, an optional file name and the file to upload.
 */
package com.syvonix.lib.applet.net

import java.io.File

class FinHttpMultipartBody(val name: String, val fileName: String?, val file: File)
