/*
 * Holds one record of text fields plus two ImageData pictures and a raw List, each exposed by a
 * getter that returns the field and a setter that replaces it. Rates and counts such as
 * satisfaction_rate, reply_rate, reply_num and cares_num stay strings, so the class neither
 * computes a rate from the counts nor checks that they agree. Unset fields read as null, and
 * objects passed to setters are held by reference, not copied.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One item as the module's lists and JSON parser fill it. */
public class HotLineDepartmentBean implements Serializable {

    private String title;
    private String moduleId;
    private String outLink;
    /**
     * picUrl and module_bg_url are ImageData objects, not strings, so getPicUrl returns the object
     * as set, or null before setPicUrl runs.
     */
    private ImageData picUrl;
    private String id;
    /**
     * satisfaction_rate is stored apart from satisfaction_num and all_post_num; updating a count
     * leaves the rate as it was, so callers must set both.
     */
    private String satisfaction_rate;
    private String reply_num;
    private String all_post_num;
    /**
     * Raw List: the element type is not checked, so anything can be added and every read needs a
     * cast, which throws ClassCastException at runtime if the element has another type.
     */
    private List tuwenList;
    private String is_rank;
    private String name;
    private String reply_rate;
    /**
     * is_my_care, is_rank and is_last are flags held as strings; the class does no conversion to
     * boolean.
     */
    private String is_my_care;
    private String brief;
    private String fid;
    /**
     * cares_num is text; after changing is_my_care the caller must adjust this count itself, since
     * no setter here does it.
     */
    private String cares_num;
    private String css_id;
    private ImageData module_bg_url;
    private String satisfaction_num;
    private String is_last;
    private String online_time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getOutLink() {
        return outLink;
    }

    public void setOutLink(String outLink) {
        this.outLink = outLink;
    }

    public ImageData getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(ImageData picUrl) {
        this.picUrl = picUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSatisfaction_rate() {
        return satisfaction_rate;
    }

    public void setSatisfaction_rate(String satisfaction_rate) {
        this.satisfaction_rate = satisfaction_rate;
    }

    public String getReply_num() {
        return reply_num;
    }

    public void setReply_num(String reply_num) {
        this.reply_num = reply_num;
    }

    public String getAll_post_num() {
        return all_post_num;
    }

    public void setAll_post_num(String all_post_num) {
        this.all_post_num = all_post_num;
    }

    public List getTuwenList() {
        return tuwenList;
    }

    public void setTuwenList(List tuwenList) {
        this.tuwenList = tuwenList;
    }

    public String getIs_rank() {
        return is_rank;
    }

    public void setIs_rank(String is_rank) {
        this.is_rank = is_rank;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReply_rate() {
        return reply_rate;
    }

    public void setReply_rate(String reply_rate) {
        this.reply_rate = reply_rate;
    }

    public String getIs_my_care() {
        return is_my_care;
    }

    public void setIs_my_care(String is_my_care) {
        this.is_my_care = is_my_care;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getCares_num() {
        return cares_num;
    }

    public void setCares_num(String cares_num) {
        this.cares_num = cares_num;
    }

    public String getCss_id() {
        return css_id;
    }

    public void setCss_id(String css_id) {
        this.css_id = css_id;
    }

    public ImageData getModule_bg_url() {
        return module_bg_url;
    }

    public void setModule_bg_url(ImageData module_bg_url) {
        this.module_bg_url = module_bg_url;
    }

    public String getSatisfaction_num() {
        return satisfaction_num;
    }

    public void setSatisfaction_num(String satisfaction_num) {
        this.satisfaction_num = satisfaction_num;
    }

    public String getIs_last() {
        return is_last;
    }

    public void setIs_last(String is_last) {
        this.is_last = is_last;
    }

    public String getOnline_time() {
        return online_time;
    }

    public void setOnline_time(String online_time) {
        this.online_time = online_time;
    }

}
