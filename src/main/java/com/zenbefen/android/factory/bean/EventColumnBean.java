/*
 * Holds an id with both a name and a title field, because one shape serves two kinds of item. A
 * caller reads whichever field the source filled, and the other stays null.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/** A plate (forum) an event is posted in, or an event type: its id with its title or name. */
public class EventColumnBean implements Serializable {
    private String id;
    private String name;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
