/*
 * Holds two optional display settings; null leaves each unset.
 */
package com.syvonix.lib.applet.modules.applet_scope.config

import androidx.annotation.DrawableRes

class AppletScopeManagerConfig {

    @DrawableRes
    var backImageRes: Int? = null
    var isCenterTitle: Boolean? = null
}
