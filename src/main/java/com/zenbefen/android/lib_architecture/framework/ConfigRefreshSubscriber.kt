/*
 * Stores each received key with ConfigCenter.saveAppKey, then starts a remote config check. Errors
 * and completion are ignored.
 */
package com.zenbefen.android.lib_architecture.framework

import app.http.Observer

class ConfigRefreshSubscriber : Observer<String> {

    override fun onSubscribe() {
    }

    override fun onNext(key: String) {
        ConfigCenter.saveAppKey(key)
        ConfigCenter.checkRemoteConfigs()
    }

    override fun onError(e: Throwable) {
    }

    override fun onComplete() {

    }
}
