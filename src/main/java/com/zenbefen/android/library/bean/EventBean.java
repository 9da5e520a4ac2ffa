/*
 * Mutable event record with public fields. The no-argument constructor leaves all three fields
 * null, for callers that fill them in afterwards.
 */
package com.zenbefen.android.library.bean;

/**
 * One event on the app's event bus: the module sign it is for, what happened, and its payload.
 */
public class EventBean {
    public String sign;
    public String action;
    public Object object;

    public EventBean() {
    }

    public EventBean(String sign, String action, Object object) {
        this.sign = sign;
        this.action = action;
        this.object = object;
    }
}
