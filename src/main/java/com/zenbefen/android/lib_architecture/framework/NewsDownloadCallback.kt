/*
 * Receives a downloaded news package and passes its absolute path, together with the news
 * directory and save name fixed at construction, to ConfigCenter.installNews.
 */
package com.zenbefen.android.lib_architecture.framework

import java.io.File

class NewsDownloadCallback : Function1<File, Unit> {
    private val newsDir: String
    private val saveName: String

    constructor(newsDir: String,saveName: String)  {
        this.newsDir = newsDir
        this.saveName = saveName
    }

    override fun invoke(targetFile: File) {
        val filesDirPath = targetFile.absolutePath
        ConfigCenter.installNews(filesDirPath,newsDir,saveName)
    }
}
