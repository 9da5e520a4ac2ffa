/*
 * Pairs a content id with its title; both are set once by the constructor and only read after.
 */
package com.zenbefen.android.factory.comment.bean;

/** The content a comment is about: its id and title. */
public class XYCommentTargetContent {
    private String id;
    private String title;

    public XYCommentTargetContent(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
