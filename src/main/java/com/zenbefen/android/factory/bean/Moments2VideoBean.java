/*
 * Holds the video of a moments post: two cover pictures, the m3u8 stream address, type and source
 * strings, an audio flag and a time value, each stored and returned unchanged.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A video of a moments post: its cover and its m3u8 stream.
 */
public class Moments2VideoBean implements Serializable {
    /**
     * img and videoImg are separate picture objects. Nothing here fills one from the other, so
     * either may be null while the other is set.
     */
    private IndexPicBean img;
    private String m3u8;
    private String mtype;
    private String source;
    /**
     * is_audio is a string flag, so tests compare text.
     */
    private String is_audio;
    private String time;
    private IndexPicBean videoImg;

    public IndexPicBean getImg() {
        return img;
    }

    public void setImg(IndexPicBean img) {
        this.img = img;
    }

    public String getM3u8() {
        return m3u8;
    }

    public void setM3u8(String m3u8) {
        this.m3u8 = m3u8;
    }

    public String getMtype() {
        return mtype;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getIs_audio() {
        return is_audio;
    }

    public void setIs_audio(String is_audio) {
        this.is_audio = is_audio;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public IndexPicBean getVideoImg() {
        return videoImg;
    }

    public void setVideoImg(IndexPicBean videoImg) {
        this.videoImg = videoImg;
    }
}
