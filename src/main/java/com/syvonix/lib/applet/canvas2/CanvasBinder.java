/*
 * Lets script-facing code find a canvas by its string id.
 */
package com.syvonix.lib.applet.canvas2;

/**
 * A canvas that the game's script can reach by its id (empty while it has none).
 */
public interface CanvasBinder {

    String getCanvasId();
}
