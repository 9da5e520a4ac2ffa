/*
 * Handles a fetched config sign. The sign is always saved first; after that, an empty sign clears
 * the remote sign and a non-empty one is applied.
 */
package com.zenbefen.android.lib_architecture.framework

import android.text.TextUtils
import app.http.Observer

class ConfigSignSubscriber : Observer<String> {

    override fun onSubscribe() {
    }

    override fun onNext(configSign: String) {
        // configSign is a non-null String, so the !! never throws here.
        ConfigCenter.saveRemoteSign(configSign!!)
        if (TextUtils.isEmpty(configSign)) {
            ConfigCenter.clearRemoteSign()
            return
        }
        ConfigCenter.applyRemoteSign(configSign)
    }

    override fun onError(e: Throwable) {
    }

    override fun onComplete() {
    }
}
