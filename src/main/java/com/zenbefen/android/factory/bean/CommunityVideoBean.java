package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/** A video or audio attached to a community post (is_audio "1" for audio). */
public class CommunityVideoBean implements Serializable {
    private String is_audio;
    private String is_svideo;
    private String source;
    private String time;
    private ImageData videoImg;

    public String getIs_audio() {
        return is_audio;
    }

    public void setIs_audio(String is_audio) {
        this.is_audio = is_audio;
    }

    public String getIs_svideo() {
        return is_svideo;
    }

    public void setIs_svideo(String is_svideo) {
        this.is_svideo = is_svideo;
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
