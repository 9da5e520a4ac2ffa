/*
 * Holds a response's int error_code and error_message. XYCommentViewModel builds one itself when a
 * request fails and sets only the message, so in that case the code reads 0.
 */
package com.zenbefen.android.factory.bean;

/** The XY member centre's plain answer: a code (200/201 success) and a message. */
public class XYBaseRespDefault {
    private int error_code;
    private String error_message;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }
}
