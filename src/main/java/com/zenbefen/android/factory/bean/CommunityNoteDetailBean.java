package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/** A community post as its detail and the draft store keep it: for now its author's id. */
public class CommunityNoteDetailBean implements Serializable {
    private String user_id;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
