/*
 * Unchecked exception carrying only a message, raised for SDK errors.
 */
package com.zenbefen.hoosdk.framework;

public class HooSdkException extends RuntimeException {
    public HooSdkException(String message) {
        super(message);
    }
}
