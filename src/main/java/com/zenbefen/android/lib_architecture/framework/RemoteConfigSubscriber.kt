/*
 * Passes each received JSON string to ConfigCenter.loadRemoteConfig. Errors and completion are
 * ignored without logging.
 */
package com.zenbefen.android.lib_architecture.framework

import app.http.Observer

class RemoteConfigSubscriber : Observer<String> {

    override fun onSubscribe() {
    }

    override fun onNext(jsonStr: String) {
        ConfigCenter.loadRemoteConfig(jsonStr)
    }

    override fun onError(e: Throwable) {
    }

    override fun onComplete() {
    }
}
