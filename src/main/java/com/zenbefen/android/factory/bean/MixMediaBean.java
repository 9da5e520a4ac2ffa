/*
 * Holds a media item's strings (logo, name, m3u8, program and nextprogram with time and nexttime,
 * links and ids) and two int ratio values. Each getter and setter stores and returns its value
 * unchanged, with no checks or conversion.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One item as the module's lists and JSON parser fill it. */
public class MixMediaBean implements Serializable {

    private String logo;
    private String id;
    private String name;
    private String m3u8;
    /**
     * audio_only is a string, not a boolean, so any test of it must compare text and also handle
     * null, which is what an unset bean holds.
     */
    private String audio_only;
    private String content_url;
    /**
     * ratioWidth and ratioHeight both default to 0 when unset, so code that divides one by the
     * other must guard against a zero value.
     */
    private int ratioWidth;
    private int ratioHeight;
    /**
     * save_time is free text with no format imposed here; the reader must parse it if it needs a
     * real time.
     */
    private String save_time;
    private String program;
    private String site_id;
    private String origin_id;
    private String nextprogram;
    /**
     * time and nexttime are independent strings; nothing here checks their format or keeps them in
     * step with program and nextprogram.
     */
    private String time;
    private String nexttime;
    private String outlink;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getM3u8() {
        return m3u8;
    }

    public void setM3u8(String m3u8) {
        this.m3u8 = m3u8;
    }

    public String getAudio_only() {
        return audio_only;
    }

    public void setAudio_only(String audio_only) {
        this.audio_only = audio_only;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public int getRatioWidth() {
        return ratioWidth;
    }

    public void setRatioWidth(int ratioWidth) {
        this.ratioWidth = ratioWidth;
    }

    public int getRatioHeight() {
        return ratioHeight;
    }

    public void setRatioHeight(int ratioHeight) {
        this.ratioHeight = ratioHeight;
    }

    public String getSave_time() {
        return save_time;
    }

    public void setSave_time(String save_time) {
        this.save_time = save_time;
    }

    public String getProgram() {
        return program;
    }

    public void setProgram(String program) {
        this.program = program;
    }

    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public String getOrigin_id() {
        return origin_id;
    }

    public void setOrigin_id(String origin_id) {
        this.origin_id = origin_id;
    }

    public String getNextprogram() {
        return nextprogram;
    }

    public void setNextprogram(String nextprogram) {
        this.nextprogram = nextprogram;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getNexttime() {
        return nexttime;
    }

    public void setNexttime(String nexttime) {
        this.nexttime = nexttime;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

}
