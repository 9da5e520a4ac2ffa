/*
 * Receives a downloaded theme package and passes its absolute path, together with the theme
 * directory and save name fixed at construction, to ConfigCenter.installTheme.
 */
package com.zenbefen.android.lib_architecture.framework

import java.io.File

class ThemeDownloadCallback : Function1<File, Unit> {
    private val themeDir: String
    private val saveName: String

    constructor(themeDir: String,saveName: String)  {
        this.themeDir = themeDir
        this.saveName = saveName
    }

    override fun invoke(targetFile: File) {
        val filesDirPath = targetFile.absolutePath
        ConfigCenter.installTheme(filesDirPath,themeDir,saveName)
    }
}
