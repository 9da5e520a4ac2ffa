/*
 * Holds one reason: its text and its id, each stored and returned unchanged.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One item as the module's lists and JSON parser fill it. */
public class ReasonBean implements Serializable {

    private String reason;
    /**
     * reason_id is a string even when it holds digits, so compare it with equals, not ==.
     */
    private String reason_id;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReason_id() {
        return reason_id;
    }

    public void setReason_id(String reason_id) {
        this.reason_id = reason_id;
    }

}
