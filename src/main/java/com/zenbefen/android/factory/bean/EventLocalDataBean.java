/*
 * Gathers an event that was just posted so it can be handed from one screen to another. The
 * builder calls the setters. Because the class has no getters and is Serializable, its fields are
 * read back only through serialization or reflection. Any field left unset stays null, and
 * from_edit stays false. pics holds the very list passed in, so later changes to that list show
 * through until the bean is serialized.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An event just posted whose files are still uploading, as the edit screen hands it to the event
 * detail screen: the fields the post answer and the form gave, and the local files.
 */
public class EventLocalDataBean implements Serializable {
    private String id;
    /**
     * from_edit is the only primitive field and defaults to false. A bean built without
     * setFrom_edit therefore reads as not coming from editing.
     */
    private boolean from_edit;
    private String forum_id;
    private String forum_title;
    /**
     * status, time_status and time_status_text are strings, and this class defines no fixed set of
     * values for them.
     */
    private String status;
    private String create_time;
    private String userName;
    private String avatar;
    private String title;
    private String content;
    /**
     * start_time, end_time and enroll_deadline are kept as text exactly as given, with no format
     * checked or converted.
     */
    private String start_time;
    private String end_time;
    private String enroll_deadline;
    private String act_address;
    /**
     * per_capita, charge_type, person_limit and enroll_audit_num are Strings, so no numeric range
     * is checked.
     */
    private String per_capita;
    private String charge_type;
    private String person_limit;
    private String enroll_audit_num;
    private String time_status;
    private String time_status_text;
    /**
     * audio_duration is text, and this class does not fix its unit.
     */
    private String audio_duration;
    /**
     * audioUrl, videoUrl and video_file are three separate fields, and each setter writes only its
     * own field.
     */
    private String audioUrl;
    private String videoUrl;
    private String video_file;
    private String address;
    /**
     * Declaring the field as ArrayList, not List, keeps its type Serializable.
     */
    private ArrayList<String> pics;

    public void setId(String id) {
        this.id = id;
    }

    public void setFrom_edit(boolean from_edit) {
        this.from_edit = from_edit;
    }

    public void setForum_id(String forum_id) {
        this.forum_id = forum_id;
    }

    public void setForum_title(String forum_title) {
        this.forum_title = forum_title;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setEnroll_deadline(String enroll_deadline) {
        this.enroll_deadline = enroll_deadline;
    }

    public void setAct_address(String act_address) {
        this.act_address = act_address;
    }

    public void setPer_capita(String per_capita) {
        this.per_capita = per_capita;
    }

    public void setCharge_type(String charge_type) {
        this.charge_type = charge_type;
    }

    public void setPerson_limit(String person_limit) {
        this.person_limit = person_limit;
    }

    public void setEnroll_audit_num(String enroll_audit_num) {
        this.enroll_audit_num = enroll_audit_num;
    }

    public void setTime_status(String time_status) {
        this.time_status = time_status;
    }

    public void setTime_status_text(String time_status_text) {
        this.time_status_text = time_status_text;
    }

    public void setAudio_duration(String audio_duration) {
        this.audio_duration = audio_duration;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setVideo_file(String video_file) {
        this.video_file = video_file;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Stores the caller's list itself, so later edits to that list by the caller show through
     * here.
     */
    public void setPics(ArrayList<String> pics) {
        this.pics = pics;
    }
}
