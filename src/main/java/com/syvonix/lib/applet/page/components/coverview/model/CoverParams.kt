/*
 * Plain mutable holder for the arguments of a cover insert or update. The nested Position and
 * Label group the layout and text settings. Every field defaults to null, so the object can be
 * built empty and filled field by field.
 */
package com.syvonix.lib.applet.page.components.coverview.model

/**
 * A page's insert/update call of a cover (cover-view, cover-image, scroll-view): its id, its parent
 * cover's id, whether it stays fixed over the scrolling page, its place in dp, its text and its picture.
 */
class CoverParams(
    var viewId: String? = null,
    var parentId: String? = null,
    var fixed: Boolean? = null,
    var position: Position? = null,
    var label: Label? = null,
    /** A cover-image's picture: a network or data URL, or a path of the applet's files. */
    var iconPath: String? = null,
    /** Set on covers inside a scroll cover, which scrolls them itself. */
    var inScrollCoverView: Boolean? = null
) {
    /**
     * All four bounds are nullable, so any of them can be absent.
     */
    class Position(var left: Double? = null, var top: Double? = null, var width: Double? = null, var height: Double? = null)

    /**
     * Text settings are kept as the page sent them: colours, weights and break modes as strings
     * and sizes as Doubles, with nothing parsed here.
     */
    class Label(
        var content: String? = null,
        var color: String? = null,
        var fontSize: Double? = null,
        var fontWeight: String? = null,
        var textAlign: String? = null,
        var lineHeight: Double? = null,
        var letterSpacing: Double? = null,
        var lineBreak: String? = null,
        var whiteSpace: String? = null
    )
}
