/*
 * Implements EasyCameraActivity.d_2 with an a() that does nothing.
 */
package com.syvonix.lib.applet.camera3

import com.syvonix.lib.applet.externallib.easyphotos.easyphotos.ui.EasyCameraActivity

internal object NoOpCallback : EasyCameraActivity.d_2 {

    override fun a() {
    }

}
