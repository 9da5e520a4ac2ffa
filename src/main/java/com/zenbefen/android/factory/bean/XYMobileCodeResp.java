/*
 * Read-only response holding an int error_code and a message; with no setters, it is filled by
 * reflection.
 */
package com.zenbefen.android.factory.bean;

/** The answer to sending an SMS code (error_code 7111: the code must be confirmed first). */
public class XYMobileCodeResp {
    private int error_code;
    private String error_message;

    public int getError_code() {
        return error_code;
    }

    public String getError_message() {
        return error_message;
    }
}
