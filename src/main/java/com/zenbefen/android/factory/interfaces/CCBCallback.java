/*
 * Callback for a bank SDK's result.
 */
package com.zenbefen.android.factory.interfaces;

/**
 * The China Construction Bank SDK's answer to a call made from a uni mini-program.
 */
public interface CCBCallback {
    /**
     * Carries the call's id and the answer message.
     */
    void invoke(String callbackId, String msg);
}
