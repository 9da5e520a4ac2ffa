/*
 * Mutable options read when a HooApp is opened.
 */
package com.zenbefen.hoosdk.framework;

import org.json.JSONObject;

/** How a HooApp is opened: the page to start on, extra data and arguments for it. */
public class HooOpenConfigure {
    private String redirectPath;
    /**
     * Starts as an empty object so readers can use it without a null check, though setExtraData
     * can replace it with null.
     */
    private JSONObject extraData = new JSONObject();
    /**
     * Unlike extraData, this starts null.
     */
    private JSONObject arguments;

    public String getRedirectPath() {
        return redirectPath;
    }

    public void setRedirectPath(String redirectPath) {
        this.redirectPath = redirectPath;
    }

    public JSONObject getExtraData() {
        return extraData;
    }

    public void setExtraData(JSONObject extraData) {
        this.extraData = extraData;
    }

    public JSONObject getArguments() {
        return arguments;
    }

    public void setArguments(JSONObject arguments) {
        this.arguments = arguments;
    }
}
