/*
 * Saves each received URL as the base URL after dropping its first character.
 */
package com.zenbefen.android.lib_architecture.framework

import app.http.Observer

class PrefixStripSubscriber : Observer<String> {


    override fun onSubscribe() {
    }

    override fun onNext(url: String) {
        var realUrl = url
        // Example: "/api/" is saved as "api/". A value of length 0 or 1 is ignored, and nothing is
        // saved.
        if (realUrl.length > 1) {
            realUrl = realUrl.substring(1, realUrl.length)
            ConfigCenter.saveBaseUrl(realUrl)
        }
    }

    override fun onError(e: Throwable) {
    }

    override fun onComplete() {
    }
}
