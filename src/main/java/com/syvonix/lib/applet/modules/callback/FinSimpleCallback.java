/*
 * Implements all three FinCallback methods with empty bodies, so a subclass overrides only the
 * ones it needs and the others do nothing. A subclass that overrides nothing ignores every
 * outcome, onSuccess included.
 */
package com.syvonix.lib.applet.modules.callback;

import com.syvonix.lib.applet.interfaces.FinCallback;

/**
 * A FinCallback that needs only onSuccess: failures and progress are dropped unless overridden.
 */
public abstract class FinSimpleCallback<T> implements FinCallback<T> {

    @Override
    public void onSuccess(T result) {
    }

    @Override
    public void onError(int code, String error) {
    }

    @Override
    public void onProgress(int status, String info) {
    }
}
