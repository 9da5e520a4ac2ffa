/*
 * Event-bus payload for sign-in changes.
 */
package com.zenbefen.android.factory.login;

/**
 * Posted on the event bus when the user signs in or out.
 */
public class LoginEvent {
    public static final String LOGIN = "login";
    public static final String LOGOUT = "logout";

    /**
     * One of LOGIN or LOGOUT.
     */
    public final String action;

    public LoginEvent(String action) {
        this.action = action;
    }

    /**
     * True only for LOGIN; LOGOUT and any other string give false.
     */
    public boolean isLogin() {
        return LOGIN.equals(action);
    }
}
