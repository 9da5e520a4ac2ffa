/*
 * Mutable bean for the app-info answer; callers check code against 200 before they trust
 * hooResult.
 */
package com.zenbefen.hoosdk.model;

/**
 * Answer of the SDK's app-info calls: code 200 on success; result is the encoded config text, and
 * hooResult the config parsed from it.
 */
public class HooAppInfoResult {
    /**
     * An int that defaults to 0 when never set, so an unfilled answer never passes a check for
     * 200.
     */
    private int code;
    private String message;
    private String result;
    private HooAppConfigInfo hooResult;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public HooAppConfigInfo getHooResult() {
        return hooResult;
    }

    public void setHooResult(HooAppConfigInfo hooResult) {
        this.hooResult = hooResult;
    }

    @Override
    public String toString() {
        // Leaves out result and hooResult, so logs show only the status and message.
        return "HooAppInfoResult{code=" + code + ", message=" + message + "}";
    }
}
