/*
 * Host-screen events a module page calls into.
 */
package com.zenbefen.android.factory.interfaces;

import android.os.Bundle;

/**
 * What a module's host screen answers to: swipes, the title bar's right button, going home or
 * back, and opening a child screen with a bundle.
 */
public interface HomeEvent {
    /**
     * Swipe from left to right.
     */
    void left2Right();

    void right2Left();

    void rightClick();

    void toHome();

    void goBack();

    void gotoChild(Bundle bundle);

    /**
     * Whether the host's side menu is currently open.
     */
    boolean isMenuOpen();
}
