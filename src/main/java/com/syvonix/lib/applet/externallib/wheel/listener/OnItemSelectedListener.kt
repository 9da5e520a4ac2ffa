/*
 * The call carries the wheel, its adapter and the settled position, so a listener can read the
 * chosen item from that adapter.
 */
package com.syvonix.lib.applet.externallib.wheel.listener

import com.syvonix.lib.applet.externallib.wheel.WheelView
import com.syvonix.lib.applet.externallib.wheel.adapter.WheelAdapter

/**
 * Told the position a wheel settles on after the user scrolls it.
 */
interface OnItemSelectedListener {
    fun onItemSelected(wheelView: WheelView, adapter: WheelAdapter<*>, position: Int)
}
