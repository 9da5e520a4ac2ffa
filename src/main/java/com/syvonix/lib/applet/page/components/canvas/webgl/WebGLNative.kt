/*
 * Exposes two WebGL extensions, OES vertex array objects and ANGLE instanced arrays, as interface
 * objects backed by JNI functions. The private external declarations are the only native entry
 * points, and the public objects extOESVertexArrayObject and extANGLEInstancedArrays wrap them so
 * callers work through an interface. The native library is loaded once, the first time the object
 * is touched, before any of these calls can run.
 */
package com.syvonix.lib.applet.page.components.canvas.webgl

object WebGLNative {

    private const val TAG = "WebGLNative"

    init {
        // Runs on first access of the object, so the native symbols are bound before any external
        // function is called; a missing library throws UnsatisfiedLinkError here.
        System.loadLibrary("webgl")
    }

    /**
     * Declared private, so native code is reached only through the extension objects below.
     */
    private external fun bindVertexArrayOES(array: Int)

    private external fun createVertexArrayOES(): Int

    private external fun deleteVertexArrayOES(array: Int)

    private external fun isVertexArrayOESv(va: Int): Boolean

    // Each method forwards to the object's native counterpart
    val extOESVertexArrayObject: OESVertexArrayObject = object : OESVertexArrayObject {
        // The this@WebGLNative qualifier is needed because an unqualified call would resolve to
        // this override and recurse.
        override fun bindVertexArrayOES(array: Int) {
            this@WebGLNative.bindVertexArrayOES(array)
        }

        override fun createVertexArrayOES(): Int {
            return this@WebGLNative.createVertexArrayOES()
        }

        override fun deleteVertexArrayOES(array: Int) {
            this@WebGLNative.deleteVertexArrayOES(array)
        }

        override fun isVertexArrayOESv(va: Int): Boolean {
            return this@WebGLNative.isVertexArrayOESv(va)
        }

    }

    interface OESVertexArrayObject {
        fun bindVertexArrayOES(array: Int)

        fun createVertexArrayOES(): Int

        fun deleteVertexArrayOES(array: Int)

        fun isVertexArrayOESv(va: Int): Boolean
    }


    private external fun drawArraysInstancedANGLE(mode: Int, first: Int, count: Int, primcount: Int)

    private external fun drawElementsInstancedANGLE(
        mode: Int,
        count: Int,
        type: Int,
        indices: Int,
        primcount: Int
    )

    private external fun vertexAttribDivisorANGLE(index: Int, divisor: Int)

    // Each method forwards to the object's native counterpart
    val extANGLEInstancedArrays: ANGLEInstancedArrays = object : ANGLEInstancedArrays {
        override fun drawArraysInstancedANGLE(mode: Int, first: Int, count: Int, primcount: Int) {
            this@WebGLNative.drawArraysInstancedANGLE(mode, first, count, primcount)
        }

        override fun drawElementsInstancedANGLE(
            mode: Int,
            count: Int,
            type: Int,
            indices: Int,
            primcount: Int
        ) {
            this@WebGLNative.drawElementsInstancedANGLE(mode, count, type, indices, primcount)
        }

        override fun vertexAttribDivisorANGLE(index: Int, divisor: Int) {
            this@WebGLNative.vertexAttribDivisorANGLE(index, divisor)
        }

    }

    interface ANGLEInstancedArrays {
        fun drawArraysInstancedANGLE(mode: Int, first: Int, count: Int, primcount: Int)

        fun drawElementsInstancedANGLE(
            mode: Int,
            count: Int,
            type: Int,
            indices: Int,
            primcount: Int
        )

        fun vertexAttribDivisorANGLE(index: Int, divisor: Int)
    }

}
