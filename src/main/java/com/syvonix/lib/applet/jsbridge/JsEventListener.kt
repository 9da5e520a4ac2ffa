/*
 * Declares a listener on the service's JS events. It is set up at service start, attached once the
 * service is ready, and fed events by the navigation API.
 */
package com.syvonix.lib.applet.jsbridge

import com.syvonix.lib.applet.interfaces.ICallback

/**
 * Hears the applet service's JS events: set up when the service starts ([initialize]), attached to
 * the running service once it is ready ([attach]); the page navigation API hands it its events
 * ([dispatch]), and it answers their callbacks.
 */
interface JsEventListener {

    fun initialize()

    fun attach()

    fun dispatch(event: String, params: String, callback: ICallback)
}
