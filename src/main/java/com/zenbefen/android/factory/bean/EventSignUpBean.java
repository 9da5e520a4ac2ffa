/*
 * Describes an event's sign-up form as lists of field definitions: text questions as EventTextBean
 * and choice questions as EventOptionBean. It also holds two text values. It only stores what is
 * set, and any part not given stays null. Getters return the stored lists themselves, so edits
 * through them change this bean.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One item as the module's lists and JSON parser fill it. */
public class EventSignUpBean implements Serializable {

    /**
     * custom_single_lines, single_lines and muilt_lines are three separate text-question lists,
     * and each setter replaces only its own list.
     */
    private ArrayList<EventTextBean> custom_single_lines;
    private ArrayList<EventTextBean> single_lines;
    private ArrayList<EventTextBean> muilt_lines;
    /**
     * options_single and options_muilt share the element type EventOptionBean, so the field an
     * item sits in, not its type, is what separates the two lists.
     */
    private ArrayList<EventOptionBean> options_single;
    private ArrayList<EventOptionBean> options_muilt;
    /**
     * attachment_title and video_text are plain strings set apart from the lists.
     */
    private String attachment_title;
    private String video_text;

    public ArrayList<EventTextBean> getCustom_single_lines() {
        return custom_single_lines;
    }

    public void setCustom_single_lines(ArrayList<EventTextBean> custom_single_lines) {
        this.custom_single_lines = custom_single_lines;
    }

    public ArrayList<EventTextBean> getSingle_lines() {
        return single_lines;
    }

    public void setSingle_lines(ArrayList<EventTextBean> single_lines) {
        this.single_lines = single_lines;
    }

    public ArrayList<EventTextBean> getMuilt_lines() {
        return muilt_lines;
    }

    public void setMuilt_lines(ArrayList<EventTextBean> muilt_lines) {
        this.muilt_lines = muilt_lines;
    }

    public ArrayList<EventOptionBean> getOptions_single() {
        return options_single;
    }

    public void setOptions_single(ArrayList<EventOptionBean> options_single) {
        this.options_single = options_single;
    }

    public ArrayList<EventOptionBean> getOptions_muilt() {
        return options_muilt;
    }

    public void setOptions_muilt(ArrayList<EventOptionBean> options_muilt) {
        this.options_muilt = options_muilt;
    }

    public String getAttachment_title() {
        return attachment_title;
    }

    public void setAttachment_title(String attachment_title) {
        this.attachment_title = attachment_title;
    }

    public String getVideo_text() {
        return video_text;
    }

    public void setVideo_text(String video_text) {
        this.video_text = video_text;
    }

}
