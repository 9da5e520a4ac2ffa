/*
 * Result callback of a member check.
 */
package com.zenbefen.android.factory.interfaces;

/**
 * Told whether an action may go on (the member check of a form before it is sent).
 */
public interface IGoNextListener {
    /**
     * True lets the action go on; false stops it.
     */
    void goNext(boolean isVerify);
}
