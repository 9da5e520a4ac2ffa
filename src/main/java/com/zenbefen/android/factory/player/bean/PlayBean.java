/*
 * Plain data holder for one play item. Every field is a String with a getter and setter, and
 * nothing is checked or converted on the way in, so a field stays null until its setter is called.
 * Implementing Serializable lets the whole item be put into an Intent or a Bundle.
 */
package com.zenbefen.android.factory.player.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One item as the module's lists and JSON parser fill it. */
public class PlayBean implements Serializable {

    private String id;
    private String title;
    private String zhi_play;
    private String m3u8;
    private String dates;
    private String start_time;
    private String end_time;
    private String display;
    private String stime;
    private String channel_name;
    /**
     * Kept as text. The String setter stores whatever it is given, while the boolean overload
     * below writes "1" or "0".
     */
    private String live;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getZhi_play() {
        return zhi_play;
    }

    public void setZhi_play(String zhi_play) {
        this.zhi_play = zhi_play;
    }

    public String getM3u8() {
        return m3u8;
    }

    public void setM3u8(String m3u8) {
        this.m3u8 = m3u8;
    }

    public String getDates() {
        return dates;
    }

    public void setDates(String dates) {
        this.dates = dates;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getLive() {
        return live;
    }

    public void setLive(String live) {
        this.live = live;
    }

    /**
     * For callers that hold a flag. Both setters leave the field as text; for example,
     * setLive(true) makes getLive() return "1" and setLive(false) makes it return "0".
     */
    public void setLive(boolean live) {
        this.live = live ? "1" : "0";
    }

}
