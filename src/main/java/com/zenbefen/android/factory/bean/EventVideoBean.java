/*
 * Holds one video or audio item: the is_audio flag, a source string, a time string and an
 * ImageData preview, all stored as set with no checks. CommunityVideoBean extends this class, so
 * fields added here reach both.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One item as the module's lists and JSON parser fill it. */
public class EventVideoBean implements Serializable {

    /**
     * is_audio is a String flag, so callers compare its text rather than test a boolean.
     */
    private String is_audio;
    private String source;
    /**
     * time is text, and its unit or format is not fixed here.
     */
    private String time;
    private ImageData videoImg;

    public String getIs_audio() {
        return is_audio;
    }

    public void setIs_audio(String is_audio) {
        this.is_audio = is_audio;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public ImageData getVideoImg() {
        return videoImg;
    }

    public void setVideoImg(ImageData videoImg) {
        this.videoImg = videoImg;
    }

}
