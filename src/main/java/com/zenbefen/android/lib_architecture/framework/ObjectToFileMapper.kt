/*
 * Passes through an object that already is a File, cast without any conversion.
 */
package com.zenbefen.android.lib_architecture.framework

import java.io.File

import app.http.Mapper

class ObjectToFileMapper : Mapper<Any, File> {
    override fun apply(obj: Any): File {
        return obj as File
    }
}
