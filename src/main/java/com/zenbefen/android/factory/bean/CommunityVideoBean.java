/*
 * Adds a single text flag, is_svideo, to the inherited video fields. Because it is a subclass, an
 * instance can go wherever an EventVideoBean is expected.
 */
package com.zenbefen.android.factory.bean;

/** A video or audio attached to a community post (is_audio "1" for audio): the event module's video item plus is_svideo. */
public class CommunityVideoBean extends EventVideoBean {
    private String is_svideo;

    public String getIs_svideo() {
        return is_svideo;
    }

    public void setIs_svideo(String is_svideo) {
        this.is_svideo = is_svideo;
    }
}
