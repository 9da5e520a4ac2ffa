/*
 * Converts each JSON parameter string into a clz instance through gSon.fromJson before the sync or
 * async hook runs.
 */
package com.syvonix.lib.applet.interfaces.handler

import com.syvonix.lib.applet.modules.common.gSon

abstract class GsonApiHandler<T>(private val clz: Class<T>) : AbstractApiHandler<T>() {


    override fun parseParams(params: String): T {
        return gSon.fromJson(params, clz)
    }

}
