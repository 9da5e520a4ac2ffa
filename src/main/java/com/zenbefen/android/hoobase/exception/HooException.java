/*
 * Unchecked exception that carries only a message.
 */
package com.zenbefen.android.hoobase.exception;

public class HooException extends RuntimeException {
    public HooException(String message) {
        super(message);
    }
}
