/*
 * Keeps a map from script id to script URL, filled through addUrl, and exposes the
 * ScriptIdProvider id collection.
 */
package com.syvonix.lib.applet.script

import com.syvonix.lib.applet.debugger.provider.ScriptIdProvider
import com.syvonix.lib.applet.service.j2v8.J2V8Engine

internal class ScriptUrlRegistry(j2v8Engine: J2V8Engine) : ScriptIdProvider {

    // <scriptId, url>
    private var urls = HashMap<String, String>()

    override val scriptIds: Collection<String> = listOf("")

    fun addUrl(scriptId: String, url: String) {
        // A repeated script id replaces the earlier URL.
        urls[scriptId] = url
    }

}
