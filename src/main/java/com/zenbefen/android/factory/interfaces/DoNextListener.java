/*
 * Callback that carries one chosen string onward.
 */
package com.zenbefen.android.factory.interfaces;

/**
 * Goes on with a chosen value, such as a search word picked from the history.
 */
public interface DoNextListener {
    /**
     * Receives the chosen value.
     */
    void doNext(String value);
}
