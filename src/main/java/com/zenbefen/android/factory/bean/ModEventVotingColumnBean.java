package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/** A plate (forum) a vote may be posted in: its id and title. */
public class ModEventVotingColumnBean implements Serializable {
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
