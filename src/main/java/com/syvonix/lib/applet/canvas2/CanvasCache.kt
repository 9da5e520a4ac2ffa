/*
 * Declares a class with an empty companion object and a private map from string keys to V8
 * objects.
 */
package com.syvonix.lib.applet.canvas2

import com.eclipsesource.v8.V8Object

class CanvasCache {

    companion object Defaults

    private val bridgeCache = hashMapOf<String, V8Object>()

}
