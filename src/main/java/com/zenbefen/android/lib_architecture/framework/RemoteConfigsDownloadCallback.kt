/*
 * Receives a downloaded remote-configs package and passes its absolute path, together with the
 * configs directory and save name fixed at construction, to ConfigCenter.installRemoteConfigs.
 */
package com.zenbefen.android.lib_architecture.framework

import java.io.File

class RemoteConfigsDownloadCallback : Function1<File, Unit> {
    private val remoteConfigsDir: String
    private val saveName: String

    constructor(remoteConfigsDir: String,saveName: String)  {
        this.remoteConfigsDir = remoteConfigsDir
        this.saveName = saveName
    }

    override fun invoke(targetFile: File) {
        val filesDirPath = targetFile.absolutePath
        ConfigCenter.installRemoteConfigs(filesDirPath,remoteConfigsDir,saveName)
    }
}
