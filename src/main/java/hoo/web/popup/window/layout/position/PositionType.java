/*
 * Six placements; the names are lower-case, so name() and valueOf use those exact spellings.
 */
package hoo.web.popup.window.layout.position;

/** Where a floating web page sits on the screen. */
public enum PositionType {
    top, bottom, left, right, center, center_grows
}
