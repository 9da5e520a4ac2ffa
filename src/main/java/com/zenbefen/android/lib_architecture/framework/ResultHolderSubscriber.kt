/*
 * Copies each emitted value into a shared Ref.ObjectRef, where code holding the same ref can read
 * it. Each onNext overwrites the previous value. Errors are only logged and leave the holder
 * unchanged.
 */
package com.zenbefen.android.lib_architecture.framework

import kotlin.jvm.internal.Ref
import app.http.Observer
import app.log.Logger2

class ResultHolderSubscriber(private val holder: Ref.ObjectRef<Any?>) : Observer<Any?> {
    override fun onSubscribe() {}
    override fun onNext(t: Any?) {
        holder.element = t
    }

    override fun onError(e: Throwable) {
        Logger2.e("ConfigCenter", e)
    }

    override fun onComplete() {}
}
