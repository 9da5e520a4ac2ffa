/*
 * Holds one floating ad's fields; every field is nullable and stays null when the answer leaves it
 * out, so readers must check each before use.
 */
package com.zenbefen.android.lib_architecture.model

/**
 * One floating ad of the home screen: its picture, the link it opens, where it floats
 * (0 right bottom, 1 left bottom) and its style ("tiled" or "slider").
 */
class AdFloat {
    var id: String? = null
    var image: String? = null
    var outlink: String? = null
    var position: Int? = null
    var type: String? = null
    var closeable: Int? = null
}
