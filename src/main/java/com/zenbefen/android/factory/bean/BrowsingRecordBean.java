/*
 * Holds one reading record as six Strings. Only postId has a getter; the other five can be written
 * through setters but not read back through this class.
 */
package com.zenbefen.android.factory.bean;

/**
 * One post the signed-in user has read (hot-line, community), kept per user, newest last.
 */
public class BrowsingRecordBean {
    private String module_id;
    private String title;
    /**
     * A String, so any ordering by it compares text, not time.
     */
    private String savetime;
    private String postId;
    private String forum_title;
    private String userId;

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSavetime(String savetime) {
        this.savetime = savetime;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setForum_title(String forum_title) {
        this.forum_title = forum_title;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
