/*
 * Keeps one cache per V8 runtime so that each binding target gets a single script object, created
 * through V8ObjectBridge and looked up later by its binding id.
 */
package com.syvonix.lib.applet.canvas.binding

import com.eclipsesource.v8.V8
import com.eclipsesource.v8.V8Object
import com.syvonix.lib.applet.canvas.canvas2.bridge.V8ObjectBridge
import java.util.WeakHashMap

/**
 * The script objects made for binding targets in one V8 runtime, by binding id.
 */
internal class BindingCache private constructor(private val v8: V8) {

    private val bindings = HashMap<String, V8Object>()

    @Synchronized
    fun has(bindingId: String): Boolean = bindings.containsKey(bindingId)

    /**
     * getValue throws when the id is absent, so callers check has first.
     */
    @Synchronized
    fun get(bindingId: String): V8Object = bindings.getValue(bindingId)

    @Synchronized
    fun create(target: BindingTarget): V8Object {
        val binding = V8Object(v8)
        V8ObjectBridge.bind(binding, target)
        bindings[target.bindingId] = binding
        return binding
    }

    companion object {
        private val caches = WeakHashMap<V8, BindingCache>()

        @Synchronized
        fun of(v8: V8): BindingCache = caches.getOrPut(v8) {
            // The release handler drops the runtime's cache when the runtime is released. It is
            // added once per runtime, since getOrPut runs this block only on a miss.
            v8.addReleaseHandler { forget(it) }
            BindingCache(v8)
        }

        @Synchronized
        private fun forget(v8: V8) {
            caches.remove(v8)
        }
    }
}
