/*
 * Receives the configuration map fetched remotely, logs each delivery, and hands it to
 * ConfigCenter.applyConfig. Errors are only logged, and the subscribe and complete events do
 * nothing.
 */
package com.zenbefen.android.lib_architecture.framework

import app.http.Observer as DataObserver
import app.log.Logger2

internal class RemoteConfigObserver : DataObserver<Map<String, String>> {
    override fun onSubscribe() {
    }

    override fun onNext(t: Map<String, String>) {
        Logger2.info("ConfigCenter", "onNext")
        ConfigCenter.applyConfig(t)
    }

    override fun onComplete() {
    }

    override fun onError(e: Throwable) {
        Logger2.error("ConfigCenter", e)
    }
}
