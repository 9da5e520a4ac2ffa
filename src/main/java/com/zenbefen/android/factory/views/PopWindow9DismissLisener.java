/*
 * Set through SmartPopup9Window.Builder and called from that window's dismiss handler.
 */
package com.zenbefen.android.factory.views;

/**
 * Told when a SmartPopup9Window is dismissed by a touch outside it.
 */
public interface PopWindow9DismissLisener {
    void disMisss();
}
