/*
 * Forwards each downloaded File to a callback supplied at construction and logs every lifecycle
 * event under the ConfigCenter tag.
 */
package com.zenbefen.android.lib_architecture.framework

import java.io.File
import app.http.Observer
import app.log.Logger2

class FileCallbackSubscriber :Observer<File>{

    private val callback: (File) -> Unit

    constructor(callback: (File) -> Unit){
        this.callback = callback
    }

    override fun onSubscribe() {
        Logger2.i("ConfigCenter", "downloadWithUrl -- onSubscribe");
    }

    override fun onNext(file: File) {
        Logger2.i("ConfigCenter", "downloadWithUrl -- onNext");
        callback.invoke(file)
    }

    /**
     * Errors are only logged, so the callback never runs for a failed download and the caller
     * receives no failure signal.
     */
    override fun onError(e: Throwable) {
        Logger2.i("ConfigCenter", "downloadWithUrl -- onError： $e");
    }

    override fun onComplete() {
        Logger2.i("ConfigCenter", "downloadWithUrl -- onComplete");
    }
}
