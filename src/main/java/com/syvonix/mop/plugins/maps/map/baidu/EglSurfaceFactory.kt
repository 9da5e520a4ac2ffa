/*
 * Supplies GLSurfaceView with EGL window surfaces built on the Surface given to the constructor,
 * ignoring the native window it is handed, so rendering lands there. An IllegalArgumentException
 * during creation yields null, and destroySurface releases the EGL surface.
 */
package com.syvonix.mop.plugins.maps.map.baidu

import android.opengl.GLSurfaceView
import android.view.Surface
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLDisplay
import javax.microedition.khronos.egl.EGLSurface

class EglSurfaceFactory(private val surface: Surface) :
    GLSurfaceView.EGLWindowSurfaceFactory {
    override fun createWindowSurface(
        egl: EGL10,
        display: EGLDisplay?,
        config: EGLConfig?,
        nativeWindow: Any?
    ): EGLSurface? {
        return try {
            egl.eglCreateWindowSurface(display, config, surface, null)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    override fun destroySurface(egl: EGL10?, display: EGLDisplay?, surface: EGLSurface?) {
        egl?.eglDestroySurface(display, surface)
    }
}
