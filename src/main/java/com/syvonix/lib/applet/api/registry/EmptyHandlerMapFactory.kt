/*
 * Supplies a fresh, empty, insertion-ordered map of named no-argument handlers on each call.
 */
package com.syvonix.lib.applet.api.registry

private object EmptyHandlerMapFactory : () -> LinkedHashMap<String, () -> Unit> {

    override fun invoke(): LinkedHashMap<String, () -> Unit> {
        return LinkedHashMap()
    }
}
