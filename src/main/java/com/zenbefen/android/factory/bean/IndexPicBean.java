/*
 * Holds a picture or post entry as plain strings: the picture's address and sizes plus many user,
 * vote and reply fields, all with get and set pairs. A static parse builds one from an api image
 * object by joining its path parts into url and copying its two size strings. The single-argument
 * constructor sets only url. Every other field stays null until a setter fills it.
 */
package com.zenbefen.android.factory.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A bean of the factory screens.
 */
public class IndexPicBean implements Serializable {
    /**
     * Every field is a String, sizes and counts included, so numeric use means parsing first and
     * handling null.
     */
    private String avatar;
    private String comment_id;
    private String content;
    private String create_time;
    private String daily_times;
    /**
     * height and width are separate fields from imgheight and imgwidth; parse fills only the img
     * pair, leaving these two null.
     */
    private String height;
    private String id;
    private String img;
    private String imgheight;
    private String imgwidth;
    private String isVerify;
    private String is_bind_mobile;
    private String is_manager;
    private String is_multi_select;
    private String m3u8;
    private String max;
    private String min;
    private String noticetype;
    private String option_num;
    private String options;
    private String post_content;
    private String reply_uid;
    private String reply_uname;
    private String show_progress;
    private String times;
    private String total_num;
    private String type;
    private String url;
    private String userid;
    private String username;
    private String vote_status;
    private String voter_num;
    private String width;

    /**
     * Declaring the url constructor removes Java's implicit no-argument one, so this empty
     * constructor keeps new IndexPicBean() working, as parse relies on.
     */
    public IndexPicBean() {
    }

    /** A picture given by its address only. */
    public IndexPicBean(String url) {
        // Only url is set; every other field, sizes included, stays null.
        this.url = url;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getDaily_times() {
        return daily_times;
    }

    public void setDaily_times(String daily_times) {
        this.daily_times = daily_times;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImgheight() {
        return imgheight;
    }

    public void setImgheight(String imgheight) {
        this.imgheight = imgheight;
    }

    public String getImgwidth() {
        return imgwidth;
    }

    public void setImgwidth(String imgwidth) {
        this.imgwidth = imgwidth;
    }

    public String getIsVerify() {
        return isVerify;
    }

    public void setIsVerify(String isVerify) {
        this.isVerify = isVerify;
    }

    public String getIs_bind_mobile() {
        return is_bind_mobile;
    }

    public void setIs_bind_mobile(String is_bind_mobile) {
        this.is_bind_mobile = is_bind_mobile;
    }

    public String getIs_manager() {
        return is_manager;
    }

    public void setIs_manager(String is_manager) {
        this.is_manager = is_manager;
    }

    public String getIs_multi_select() {
        return is_multi_select;
    }

    public void setIs_multi_select(String is_multi_select) {
        this.is_multi_select = is_multi_select;
    }

    public String getM3u8() {
        return m3u8;
    }

    public void setM3u8(String m3u8) {
        this.m3u8 = m3u8;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getNoticetype() {
        return noticetype;
    }

    public void setNoticetype(String noticetype) {
        this.noticetype = noticetype;
    }

    public String getOption_num() {
        return option_num;
    }

    public void setOption_num(String option_num) {
        this.option_num = option_num;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public String getPost_content() {
        return post_content;
    }

    public void setPost_content(String post_content) {
        this.post_content = post_content;
    }

    public String getReply_uid() {
        return reply_uid;
    }

    public void setReply_uid(String reply_uid) {
        this.reply_uid = reply_uid;
    }

    public String getReply_uname() {
        return reply_uname;
    }

    public void setReply_uname(String reply_uname) {
        this.reply_uname = reply_uname;
    }

    public String getShow_progress() {
        return show_progress;
    }

    public void setShow_progress(String show_progress) {
        this.show_progress = show_progress;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getTotal_num() {
        return total_num;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getVote_status() {
        return vote_status;
    }

    public void setVote_status(String vote_status) {
        this.vote_status = vote_status;
    }

    public String getVoter_num() {
        return voter_num;
    }

    public void setVoter_num(String voter_num) {
        this.voter_num = voter_num;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    /** An image object of the api (host, dir, filepath, filename and its size); null when there is none. */
    public static IndexPicBean parse(JSONObject img) {
        // A null object yields null, so callers must check the result before use.
        if (img == null) {
            return null;
        }
        IndexPicBean bean = new IndexPicBean();
        // The four parts are joined with no separator, so each part must carry its own slashes,
        // and an absent key adds nothing. For example, host "h/", dir "d/", filepath "2/" and
        // filename "x.jpg" give "h/d/2/x.jpg".
        bean.setUrl(img.optString("host") + img.optString("dir") + img.optString("filepath") + img.optString("filename"));
        // The sizes are copied as text without parsing, so non-numeric values pass through
        // unchanged into the bean.
        bean.setImgwidth(img.optString("imgwidth"));
        bean.setImgheight(img.optString("imgheight"));
        // A bean is returned for any non-null object, even one with none of these keys, so a
        // non-null result does not prove a usable url.
        return bean;
    }
}
