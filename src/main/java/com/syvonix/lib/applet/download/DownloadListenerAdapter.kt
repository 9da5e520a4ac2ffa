/*
 * Implements the TbsInitializer.TbsInitCallback methods with empty bodies, so a subclass overrides
 * only the callbacks it needs.
 */
package com.syvonix.lib.applet.download

open class DownloadListenerAdapter : TbsInitializer.TbsInitCallback {
    override fun onDownloadProgress(progress: Int) {}

    override fun onInstallFinished() {}

    override fun onDownloadResult(success: Boolean) {}

    override fun onViewInitFinished(success: Boolean) {}

    override fun onTbsDisabled() {}
}
