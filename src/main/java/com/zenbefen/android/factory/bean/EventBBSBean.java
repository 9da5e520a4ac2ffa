/*
 * Holds a board's id and title as two strings with no logic. Both stay null until set, and the id
 * is compared as text.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/** A board of the event module as its manager list names it. */
public class EventBBSBean implements Serializable {
    private String id;
    private String title;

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
}
