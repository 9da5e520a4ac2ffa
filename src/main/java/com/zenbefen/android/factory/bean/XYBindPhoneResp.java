/*
 * Read-only response with an int code, a message and an XYLoginResult. It has private fields and
 * no setters or constructor, so it can only be filled by reflection, such as Gson's field access.
 */
package com.zenbefen.android.factory.bean;

/** The answer to binding a phone to a third-party account: the member's token on success. */
public class XYBindPhoneResp {
    private int error_code;
    private String error_message;
    private XYLoginResult result;

    public int getError_code() {
        return error_code;
    }

    public String getError_message() {
        return error_message;
    }

    public XYLoginResult getResult() {
        return result;
    }
}
