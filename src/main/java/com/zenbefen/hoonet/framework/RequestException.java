/*
 * Unchecked exception carrying only a message, for request errors.
 */
package com.zenbefen.hoonet.framework;

public class RequestException extends RuntimeException {
    public RequestException(String message) {
        super(message);
    }
}
