/*
 * Gives an object one JavaScript binding per V8 runtime: createBinding looks up the object's id in
 * that runtime's BindingCache and creates the binding only when it is absent.
 */
package com.syvonix.lib.applet.canvas.binding

import com.eclipsesource.v8.V8
import com.eclipsesource.v8.V8Object

internal interface BindingTarget {

    fun createBinding(v8: V8): V8Object {
        val cache = BindingCache.of(v8)
        return if (!cache.has(bindingId)) cache.create(this) else cache.get(bindingId)
    }

    val bindingId: String
        get() = hashCode().toString()

    val careForFieldKeys: Array<String>
        get() = arrayOf()

    object BindingHelper
}
