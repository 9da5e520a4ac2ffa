/*
 * Holds an id, title, live_status and inlink as plain strings with get and set pairs; each is null
 * until set, and live_status is text, so any state test is a string comparison.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One item as the module's lists and JSON parser fill it. */
public class HotLineTuWenBean implements Serializable {

    private String id;
    private String title;
    private String live_status;
    private String inlink;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLive_status() {
        return live_status;
    }

    public void setLive_status(String live_status) {
        this.live_status = live_status;
    }

    public String getInlink() {
        return inlink;
    }

    public void setInlink(String inlink) {
        this.inlink = inlink;
    }

}
