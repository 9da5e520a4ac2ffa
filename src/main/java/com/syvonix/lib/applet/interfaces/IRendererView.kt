/*
 * Contract for views that receive a Surface to render into and later release it.
 */
package com.syvonix.lib.applet.interfaces

import android.view.Surface

interface IRendererView {

    /**
     * 设置Surface
     */
    fun setSurface(surface: Surface?)


    /**
     * 释放Surface
     */
    fun destroySurface(surface: Surface?)

}
