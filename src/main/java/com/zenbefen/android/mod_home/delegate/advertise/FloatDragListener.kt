/*
 * Drag callbacks for the page under a floating ad; each receives the current ad, which may be
 * null.
 */
package com.zenbefen.android.mod_home.delegate.advertise

import com.zenbefen.android.lib_architecture.model.AdvertisementBean

/**
 * Told when the user starts and ends dragging the page under a floating ad.
 */
interface FloatDragListener {
    fun onDragStart(bean: AdvertisementBean?)
    fun onDragEnd(bean: AdvertisementBean?)
}
