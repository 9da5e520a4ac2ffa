/*
 * Holds a notice type, a user id and a count, all as Strings.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/** The last-read state of one notice type of the community module, kept per user. */
public class CommunityMSGBean implements Serializable {
    private String noticetype;
    private String user_id;
    /**
     * The count is text and needs parsing before comparing: as text "10" sorts before "9", and
     * Integer.parseInt throws on null.
     */
    private String count;

    public String getNoticetype() {
        return noticetype;
    }

    public void setNoticetype(String noticetype) {
        this.noticetype = noticetype;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
