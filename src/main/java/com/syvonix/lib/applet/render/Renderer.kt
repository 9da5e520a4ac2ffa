/*
 * The contract that RenderView drives: each surface callback comes with the view's RenderThread,
 * and onDestroy is called from that thread's onDestroy.
 */
package com.syvonix.lib.applet.render

import android.graphics.Bitmap
import android.view.SurfaceHolder
import com.syvonix.lib.applet.render.thread.RenderThreadBase

interface Renderer {

    companion object {}

    fun onSurfaceCreated(holder: SurfaceHolder?, renderThread: RenderThreadBase)

    fun onSurfaceChanged(holder: SurfaceHolder?,
                         format: Int,
                         width: Int,
                         height: Int,
                         renderThread: RenderThreadBase
    )

    fun onSurfaceDestroyed(holder: SurfaceHolder?, renderThread: RenderThreadBase)

    /**
     * Returns a Bitmap or null; RenderView itself does not call it.
     */
    fun getBitmap(): Bitmap?

    fun onDestroy()
}
