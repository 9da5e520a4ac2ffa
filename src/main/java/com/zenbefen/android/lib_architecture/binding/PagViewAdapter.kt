/*
 * Sets a PAGView's composition from a PAGFile loaded out of the app's assets; a null or empty path
 * leaves the current composition in place.
 */
package com.zenbefen.android.lib_architecture.binding

import org.libpag.PAGFile
import org.libpag.PAGView

/**
 * Binding adapter for PAGView: loads the PAG animation named by an asset path.
 */
object PagViewAdapter {
    @JvmStatic
    fun setPagText(view: PAGView, path: String?) {
        if (path.isNullOrEmpty()) {
            return
        }
        view.composition = PAGFile.Load(view.context.assets, path)
    }
}
