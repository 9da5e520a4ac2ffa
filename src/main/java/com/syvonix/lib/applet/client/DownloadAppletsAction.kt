/*
 * Downloads a list of applets after first confirming that framework info can be fetched for the
 * store's config.
 */
package com.syvonix.lib.applet.client

import android.content.Context
import com.syvonix.lib.applet.model.AppletDownLoadInfo
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.modules.ext.WeakTarget
import com.syvonix.lib.applet.modules.store.FinStore
import com.syvonix.lib.applet.rest.model.FrameworkInfo

internal class DownloadAppletsAction(
        private val finStore: FinStore,
        private val context: Context,
        private val appIds: List<String>,
        private val isBatchDownloadApplets: Boolean,
        private val callback: FinSimpleCallback<List<AppletDownLoadInfo>>
) : (WeakTarget<FinAppManager>) -> Unit {

    /**
     * The framework info result itself is not used; its success only gates the call to
     * downloadApplets, which receives the same list, batch flag and callback. A framework error is
     * passed to the download callback unchanged, and no download is attempted.
     */
    override fun invoke(receiver: WeakTarget<FinAppManager>) {
        finStore.getApi().getFrameworkInfo(
            finStore.finStoreConfig,
            object : FinSimpleCallback<FrameworkInfo>() {
                override fun onSuccess(result: FrameworkInfo) {
                    finStore.downloadApplets(context, appIds, isBatchDownloadApplets, callback)
                }

                override fun onError(errorCode: Int, message: String?) {
                    callback.onError(errorCode, message)
                }
            })
    }

}
