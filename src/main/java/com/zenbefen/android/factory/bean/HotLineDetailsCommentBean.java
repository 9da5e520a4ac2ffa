/*
 * Holds one comment-style record: its author, text, counters, flags and three attached lists, as
 * plain get and set pairs with no logic between them. Replies, videos and pictures are kept as
 * lists of HotLineReplyBean, HotLineVideoBean and ImageData. All three types implement
 * Serializable, as does ArrayList, so a filled record can be written whole with Java
 * serialization. Every field starts as null or false until a setter or a parser fills it. No
 * setter checks or converts what it is given, so whatever text the source supplied is what the
 * getters return.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One item as the module's lists and JSON parser fill it. */
public class HotLineDetailsCommentBean implements Serializable {

    /**
     * Null until set, so a reader must check it before taking the url or sizes from the picture.
     */
    private ImageData avatar;
    private String username;
    /**
     * Kept as the raw text it arrived in; nothing here parses or formats it, and it is unrelated
     * to the separate time field below.
     */
    private String create_time;
    /**
     * Both flags default to false, so a record whose parser never sets them reads as having no
     * index picture and no video.
     */
    private boolean is_have_indexpic;
    private boolean is_have_video;
    private String title;
    private String content;
    private String post_fid;
    /**
     * Unlike the two flags above, this is text, not a boolean, so callers compare it as a string
     * and must allow for null.
     */
    private String is_audio;
    private String source;
    private String time;
    /**
     * Here videoImg is a plain String, while HotLineVideoBean keeps a field of the same name as an
     * ImageData; the two are not linked in any way.
     */
    private String videoImg;
    private String reply_uname;
    private String userid;
    private String id;
    private String post_id;
    private String reply_uid;
    private String ouser_id;
    private String is_back;
    private String is_anonymous;
    private String forum_id;
    private String forum_title;
    /**
     * Both counters are strings; code doing arithmetic must parse them first, and Integer.parseInt
     * throws on null or on non-numeric text.
     */
    private String praise_num;
    private String comment_num;
    private String status;
    /**
     * Each list field holds the very ArrayList passed to its setter, and the getter returns that
     * same instance, so adding to or clearing the returned list changes this record. All three
     * stay null until set, so iterate only after a null check.
     */
    private ArrayList<HotLineReplyBean> replyList;
    private ArrayList<HotLineVideoBean> videoList;
    private ArrayList<ImageData> picList;
    /**
     * Defaults to false; setPlay_state changes it, and both getPlay_state and isPlay_state read it
     * back.
     */
    private boolean play_state;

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

    /**
     * This getter and isIs_have_indexpic below read the same field, so either name sees what
     * setIs_have_indexpic stored.
     */
    public boolean getIs_have_indexpic() {
        return is_have_indexpic;
    }

    public boolean isIs_have_indexpic() {
        return is_have_indexpic;
    }

    public void setIs_have_indexpic(boolean is_have_indexpic) {
        this.is_have_indexpic = is_have_indexpic;
    }

    /**
     * Same pairing as above: getIs_have_video and isIs_have_video both return the one field.
     */
    public boolean getIs_have_video() {
        return is_have_video;
    }

    public boolean isIs_have_video() {
        return is_have_video;
    }

    public void setIs_have_video(boolean is_have_video) {
        this.is_have_video = is_have_video;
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

    public String getPost_fid() {
        return post_fid;
    }

    public void setPost_fid(String post_fid) {
        this.post_fid = post_fid;
    }

    public String getIs_audio() {
        return is_audio;
    }

    public void setIs_audio(String is_audio) {
        this.is_audio = is_audio;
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

    public String getVideoImg() {
        return videoImg;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }

    public String getReply_uname() {
        return reply_uname;
    }

    public void setReply_uname(String reply_uname) {
        this.reply_uname = reply_uname;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getReply_uid() {
        return reply_uid;
    }

    public void setReply_uid(String reply_uid) {
        this.reply_uid = reply_uid;
    }

    public String getOuser_id() {
        return ouser_id;
    }

    public void setOuser_id(String ouser_id) {
        this.ouser_id = ouser_id;
    }

    public String getIs_back() {
        return is_back;
    }

    public void setIs_back(String is_back) {
        this.is_back = is_back;
    }

    public String getIs_anonymous() {
        return is_anonymous;
    }

    public void setIs_anonymous(String is_anonymous) {
        this.is_anonymous = is_anonymous;
    }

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

    public String getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the live list, not a copy; callers that only need to read it should leave it
     * unmodified.
     */
    public ArrayList<HotLineReplyBean> getReplyList() {
        return replyList;
    }

    public void setReplyList(ArrayList<HotLineReplyBean> replyList) {
        this.replyList = replyList;
    }

    public ArrayList<HotLineVideoBean> getVideoList() {
        return videoList;
    }

    public void setVideoList(ArrayList<HotLineVideoBean> videoList) {
        this.videoList = videoList;
    }

    public ArrayList<ImageData> getPicList() {
        return picList;
    }

    public void setPicList(ArrayList<ImageData> picList) {
        this.picList = picList;
    }

    public boolean getPlay_state() {
        return play_state;
    }

    public boolean isPlay_state() {
        return play_state;
    }

    public void setPlay_state(boolean play_state) {
        this.play_state = play_state;
    }

}
