/*
 * Holds the response strings and local media fields for one entry, plus a list of local picture
 * paths. Every accessor stores or returns the value exactly as given.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A vote just posted: the answer's new post id, notice and status, and the local files its detail
 * page shows while they upload.
 */
public class ModEventVotingDetailBean implements Serializable {
    private String order_id;
    private String notice;
    private String status;
    /**
     * video_file and videoUrl are separate fields and nothing here keeps them in step; either may
     * be null while the other is set.
     */
    private String video_file;
    private String videoUrl;
    private String audioUrl;
    /**
     * audio_duration is a string, so any arithmetic on it needs a parse that copes with null or
     * non-numeric text.
     */
    private String audio_duration;
    /**
     * getPicListLocal returns the very list setPicListLocal received, not a copy, so later changes
     * by either holder show in this bean. The field stays null until it is set.
     */
    private ArrayList<String> picListLocal;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVideo_file() {
        return video_file;
    }

    public void setVideo_file(String video_file) {
        this.video_file = video_file;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getAudio_duration() {
        return audio_duration;
    }

    public void setAudio_duration(String audio_duration) {
        this.audio_duration = audio_duration;
    }

    public ArrayList<String> getPicListLocal() {
        return picListLocal;
    }

    public void setPicListLocal(ArrayList<String> picListLocal) {
        this.picListLocal = picListLocal;
    }
}
