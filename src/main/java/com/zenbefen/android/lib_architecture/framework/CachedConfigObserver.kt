/*
 * Receives a configuration map read from the cache, logs that the read succeeded, and hands the
 * map to ConfigCenter.applyConfig. Errors are only logged, and the subscribe and complete events
 * do nothing.
 */
package com.zenbefen.android.lib_architecture.framework

import app.http.Observer as DataObserver
import app.log.Logger2

class CachedConfigObserver : DataObserver<Map<String, String>> {
    override fun onSubscribe() {
    }

    override fun onNext(t: Map<String, String>) {
        Logger2.info("ConfigCenter", "从缓存读取配置文件信息 ---- 成功")
        ConfigCenter.applyConfig(t)
    }

    override fun onComplete() {
    }

    override fun onError(e: Throwable) {
        Logger2.error("ConfigCenter", e)
    }
}
