/*
 * Holds one event: its forum, texts, times and places, its sign-up rules in an EventSignUpBean,
 * and lists of ImageData pictures and EventVideoBean videos. All state is plain fields with
 * matching getters and setters and no logic. Every field stays null until set, and getters return
 * the stored objects themselves. Numbers, flags and times are strings, so callers parse them
 * before any arithmetic or comparison.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One item as the module's lists and JSON parser fill it. */
public class EventMainBean implements Serializable {

    /**
     * forum_id and forum_title are set separately, and nothing keeps them in step.
     */
    private String forum_id;
    private String forum_title;
    /**
     * title and act_title are separate fields, and nothing here copies one into the other.
     */
    private String title;
    private String content;
    /**
     * start_time, end_time and enroll_deadline are text, and no order between them is checked
     * here.
     */
    private String start_time;
    private String end_time;
    private String enroll_deadline;
    private String type_name;
    /**
     * charge_type and per_capita are strings, so per_capita must be parsed before any sum.
     */
    private String charge_type;
    private String per_capita;
    /**
     * act_baidu_latitude, act_baidu_longitude and act_address form one set, and baidu_latitude,
     * baidu_longitude and address below form another. The two sets are separate fields and are not
     * linked here.
     */
    private String act_baidu_latitude;
    private String act_baidu_longitude;
    private String act_address;
    /**
     * person_limit is text, and this class enforces no limit.
     */
    private String person_limit;
    private String baidu_latitude;
    private String baidu_longitude;
    private String address;
    /**
     * is_audit is a String flag, so a check compares its text rather than a boolean.
     */
    private String is_audit;
    /**
     * ArrayList keeps the field type Serializable. The elements must be Serializable too for the
     * whole bean to serialize.
     */
    private ArrayList<ImageData> picList;
    private ArrayList<EventVideoBean> videoList;
    /**
     * ruleBean holds the sign-up form and is null for a bean that was never given one.
     */
    private EventSignUpBean ruleBean;
    private ImageData avatar;
    private String username;
    private String create_time;
    /**
     * enroll_num and enroll_not_audit_num are counts kept as text.
     */
    private String enroll_num;
    private String enroll_not_audit_num;
    /**
     * indexpic is a single ImageData, separate from picList.
     */
    private ImageData indexpic;
    private String act_title;
    /**
     * status, act_status_text and enroll_status_text are independent fields, and no mapping
     * between a status value and its text is done here.
     */
    private String status;
    private String act_status_text;
    /**
     * id and post_id are distinct fields, and each setter writes only its own.
     */
    private String id;
    private String enroll_status_text;
    private String post_id;
    /**
     * post_status and repluse_reason are stored as given, and this class does not tie the reason
     * to any status value.
     */
    private String post_status;
    private String repluse_reason;

    public String getForum_id() {
        return forum_id;
    }

    public void setForum_id(String forum_id) {
        this.forum_id = forum_id;
    }

    public String getForum_title() {
        return forum_title;
    }

    public void setForum_title(String forum_title) {
        this.forum_title = forum_title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getEnroll_deadline() {
        return enroll_deadline;
    }

    public void setEnroll_deadline(String enroll_deadline) {
        this.enroll_deadline = enroll_deadline;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getCharge_type() {
        return charge_type;
    }

    public void setCharge_type(String charge_type) {
        this.charge_type = charge_type;
    }

    public String getPer_capita() {
        return per_capita;
    }

    public void setPer_capita(String per_capita) {
        this.per_capita = per_capita;
    }

    public String getAct_baidu_latitude() {
        return act_baidu_latitude;
    }

    public void setAct_baidu_latitude(String act_baidu_latitude) {
        this.act_baidu_latitude = act_baidu_latitude;
    }

    public String getAct_baidu_longitude() {
        return act_baidu_longitude;
    }

    public void setAct_baidu_longitude(String act_baidu_longitude) {
        this.act_baidu_longitude = act_baidu_longitude;
    }

    public String getAct_address() {
        return act_address;
    }

    public void setAct_address(String act_address) {
        this.act_address = act_address;
    }

    public String getPerson_limit() {
        return person_limit;
    }

    public void setPerson_limit(String person_limit) {
        this.person_limit = person_limit;
    }

    public String getBaidu_latitude() {
        return baidu_latitude;
    }

    public void setBaidu_latitude(String baidu_latitude) {
        this.baidu_latitude = baidu_latitude;
    }

    public String getBaidu_longitude() {
        return baidu_longitude;
    }

    public void setBaidu_longitude(String baidu_longitude) {
        this.baidu_longitude = baidu_longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIs_audit() {
        return is_audit;
    }

    public void setIs_audit(String is_audit) {
        this.is_audit = is_audit;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this bean.
     */
    public ArrayList<ImageData> getPicList() {
        return picList;
    }

    public void setPicList(ArrayList<ImageData> picList) {
        this.picList = picList;
    }

    public ArrayList<EventVideoBean> getVideoList() {
        return videoList;
    }

    public void setVideoList(ArrayList<EventVideoBean> videoList) {
        this.videoList = videoList;
    }

    public EventSignUpBean getRuleBean() {
        return ruleBean;
    }

    public void setRuleBean(EventSignUpBean ruleBean) {
        this.ruleBean = ruleBean;
    }

    public ImageData getAvatar() {
        return avatar;
    }

    public void setAvatar(ImageData avatar) {
        this.avatar = avatar;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getEnroll_num() {
        return enroll_num;
    }

    public void setEnroll_num(String enroll_num) {
        this.enroll_num = enroll_num;
    }

    public String getEnroll_not_audit_num() {
        return enroll_not_audit_num;
    }

    public void setEnroll_not_audit_num(String enroll_not_audit_num) {
        this.enroll_not_audit_num = enroll_not_audit_num;
    }

    public ImageData getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(ImageData indexpic) {
        this.indexpic = indexpic;
    }

    public String getAct_title() {
        return act_title;
    }

    public void setAct_title(String act_title) {
        this.act_title = act_title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAct_status_text() {
        return act_status_text;
    }

    public void setAct_status_text(String act_status_text) {
        this.act_status_text = act_status_text;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEnroll_status_text() {
        return enroll_status_text;
    }

    public void setEnroll_status_text(String enroll_status_text) {
        this.enroll_status_text = enroll_status_text;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getPost_status() {
        return post_status;
    }

    public void setPost_status(String post_status) {
        this.post_status = post_status;
    }

    public String getRepluse_reason() {
        return repluse_reason;
    }

    public void setRepluse_reason(String repluse_reason) {
        this.repluse_reason = repluse_reason;
    }

}
