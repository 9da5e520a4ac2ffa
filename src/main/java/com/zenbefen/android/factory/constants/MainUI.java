/*
 * Has a single constant whose name is the value compared against the config.
 */
package com.zenbefen.android.factory.constants;

/**
 * The app's main frame, as the main config's attrs/mainUI names it: "tabbed" is the frame with
 * the bottom tab menu.
 */
public enum MainUI {
    tabbed
}
