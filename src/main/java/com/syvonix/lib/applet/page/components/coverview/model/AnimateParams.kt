/*
 * Plain mutable holder for a cover animation request. Every field has a default, so the object can
 * be built empty and filled in afterwards.
 */
package com.syvonix.lib.applet.page.components.coverview.model

/** A page's animateCoverView call: the cover, the animation's length in ms and the style it ends in (dp, degrees). */
class AnimateParams(
    var viewId: String? = null,
    var duration: Long = 0,
    var finalStyle: FinalStyle? = null
) {
    /**
     * Each property is a nullable Number, so a value that is left out stays null rather than
     * becoming zero.
     */
    class FinalStyle(
        var scaleX: Number? = null,
        var scaleY: Number? = null,
        var rotate: Number? = null,
        var opacity: Number? = null,
        var left: Number? = null,
        var top: Number? = null,
        var offsetLeft: Number? = null,
        var offsetTop: Number? = null
    )
}
