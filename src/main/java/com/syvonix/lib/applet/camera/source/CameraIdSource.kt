/*
 * Describes a camera id source: the current id, the front- and back-facing ids, and default
 * availability checks.
 */
package com.syvonix.lib.applet.camera.source

interface CameraIdSource<out ID : Any> {

    fun getCurrentId(): ID

    /**
     * An id is available only if it equals the front or back id; a null side never matches.
     */
    fun isAvailableId(id: @UnsafeVariance ID): Boolean =
        getAvailableIds().facingBack == id || getAvailableIds().facingFront == id

    fun getAvailableIds(): AvailableCameraIds<ID>

    fun isCurrentAvailable(): Boolean = isAvailableId(getCurrentId())

    data class AvailableCameraIds<out ID : Any>(val facingFront: ID?, val facingBack: ID?)

    object Singleton
}
