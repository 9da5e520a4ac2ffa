/*
 * Callback for a finished sign-in.
 */
package com.zenbefen.android.factory.login;

import android.content.Context;

/**
 * Told when the user has signed in, so the step that asked for it can go on.
 */
public interface ILoginListener {
    /**
     * Receives the context LoginUtil holds, not necessarily the caller's.
     */
    void onLoginSuccess(Context context);

    /** The user left the sign-in without signing in. */
    default void onLoginCancel(Context context) {
    }
}
