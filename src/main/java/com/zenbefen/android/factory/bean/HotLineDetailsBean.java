/*
 * Holds the full data of one record: its own text, counters and flags, a group of official_ fields
 * with their own id, avatar, name, time, content and post id, and lists of pictures, videos and
 * focus entries. Every member is a private field with a getter that returns it and a setter that
 * replaces it; nothing is parsed, merged or validated. Counts and flags remain strings, object
 * fields and lists are kept by reference, and any field never set reads as null. Being
 * Serializable, an instance can be passed whole, provided the ImageData and HotLineVideoBean
 * objects it holds are serializable at runtime.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One item as the module's lists and JSON parser fill it. */
public class HotLineDetailsBean implements Serializable {

    private String title;
    private String content;
    private String content_url;
    /**
     * indexpic here is an ImageData object; is_have_indexpic is a separate string that is not
     * updated when this field is set, so the two can disagree.
     */
    private ImageData indexpic;
    private String official_id;
    private ImageData official_avatar;
    private String official_name;
    /**
     * official_create_time is separate from create_time; each keeps only what its own setter
     * received.
     */
    private String official_create_time;
    private String official_content;
    /**
     * official_is_satisfied is a string flag; no mapping to boolean happens here, so callers
     * compare the text.
     */
    private String official_is_satisfied;
    private String official_post_id;
    private String forum_id;
    private String forum_title;
    private String user_id;
    private String post_num;
    /**
     * click_num, post_num, praise_num and comment_num are counts stored as text; parse them before
     * arithmetic and allow for null.
     */
    private String click_num;
    /**
     * Raw List, so elements are unchecked and each read needs a cast that can throw
     * ClassCastException; unlike picList it is not typed as ImageData.
     */
    private List focusPics;
    /**
     * focusname and focusUserid are two separate ArrayLists; nothing here keeps their lengths or
     * order in step, so code pairing them by index must check both sizes.
     */
    private ArrayList<String> focusname;
    private String praise_num;
    private String type_id;
    private String username;
    private String comment_num;
    /**
     * is_top, is_hot and is_essence are string flags, read and written as text with no conversion.
     */
    private String is_top;
    private String is_hot;
    private String is_essence;
    private String status;
    private String post_fid;
    /**
     * avatar is held apart from official_avatar; both are ImageData objects kept by reference.
     */
    private ImageData avatar;
    private String create_time;
    /**
     * picList is stored by reference and may be null; picsnum is a separate string that setting
     * this list does not update.
     */
    private ArrayList<ImageData> picList;
    /**
     * Typed as ArrayList, so setVideoList rejects other List implementations; is_have_video is a
     * separate flag that setting this list does not change.
     */
    private ArrayList<HotLineVideoBean> videoList;
    private String is_anonymous;
    private String is_back;
    /**
     * type_name and type_id are set separately, so a caller changing one must keep the other
     * consistent.
     */
    private String type_name;
    private String address;
    /**
     * official_reply_num is text and is not derived from the official_ fields; the caller sets it.
     */
    private String official_reply_num;
    /**
     * id is separate from official_id, official_post_id and post_fid; each is set on its own.
     */
    private String id;
    private String brief;
    private String share;
    private String picsnum;
    /**
     * is_have_title is stored apart from title, so setting a title does not set this flag.
     */
    private String is_have_title;
    /**
     * ouser_id and user_id are separate strings; nothing here relates one to the other.
     */
    private String ouser_id;
    private String is_have_indexpic;
    private String is_have_video;
    /**
     * Null until setFocusUserid runs; a new instance does not create an empty list.
     */
    private ArrayList<String> focusUserid;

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

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public ImageData getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(ImageData indexpic) {
        this.indexpic = indexpic;
    }

    public String getOfficial_id() {
        return official_id;
    }

    public void setOfficial_id(String official_id) {
        this.official_id = official_id;
    }

    public ImageData getOfficial_avatar() {
        return official_avatar;
    }

    public void setOfficial_avatar(ImageData official_avatar) {
        this.official_avatar = official_avatar;
    }

    public String getOfficial_name() {
        return official_name;
    }

    public void setOfficial_name(String official_name) {
        this.official_name = official_name;
    }

    public String getOfficial_create_time() {
        return official_create_time;
    }

    public void setOfficial_create_time(String official_create_time) {
        this.official_create_time = official_create_time;
    }

    public String getOfficial_content() {
        return official_content;
    }

    public void setOfficial_content(String official_content) {
        this.official_content = official_content;
    }

    public String getOfficial_is_satisfied() {
        return official_is_satisfied;
    }

    public void setOfficial_is_satisfied(String official_is_satisfied) {
        this.official_is_satisfied = official_is_satisfied;
    }

    public String getOfficial_post_id() {
        return official_post_id;
    }

    public void setOfficial_post_id(String official_post_id) {
        this.official_post_id = official_post_id;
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

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getPost_num() {
        return post_num;
    }

    public void setPost_num(String post_num) {
        this.post_num = post_num;
    }

    public String getClick_num() {
        return click_num;
    }

    public void setClick_num(String click_num) {
        this.click_num = click_num;
    }

    public List getFocusPics() {
        return focusPics;
    }

    public void setFocusPics(List focusPics) {
        this.focusPics = focusPics;
    }

    public ArrayList<String> getFocusname() {
        return focusname;
    }

    public void setFocusname(ArrayList<String> focusname) {
        this.focusname = focusname;
    }

    public String getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getIs_top() {
        return is_top;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    public String getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(String is_hot) {
        this.is_hot = is_hot;
    }

    public String getIs_essence() {
        return is_essence;
    }

    public void setIs_essence(String is_essence) {
        this.is_essence = is_essence;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPost_fid() {
        return post_fid;
    }

    public void setPost_fid(String post_fid) {
        this.post_fid = post_fid;
    }

    public ImageData getAvatar() {
        return avatar;
    }

    public void setAvatar(ImageData avatar) {
        this.avatar = avatar;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public ArrayList<ImageData> getPicList() {
        return picList;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list appear in getPicList; pass a
     * copy if the two must not share.
     */
    public void setPicList(ArrayList<ImageData> picList) {
        this.picList = picList;
    }

    public ArrayList<HotLineVideoBean> getVideoList() {
        return videoList;
    }

    public void setVideoList(ArrayList<HotLineVideoBean> videoList) {
        this.videoList = videoList;
    }

    public String getIs_anonymous() {
        return is_anonymous;
    }

    public void setIs_anonymous(String is_anonymous) {
        this.is_anonymous = is_anonymous;
    }

    public String getIs_back() {
        return is_back;
    }

    public void setIs_back(String is_back) {
        this.is_back = is_back;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOfficial_reply_num() {
        return official_reply_num;
    }

    public void setOfficial_reply_num(String official_reply_num) {
        this.official_reply_num = official_reply_num;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getPicsnum() {
        return picsnum;
    }

    public void setPicsnum(String picsnum) {
        this.picsnum = picsnum;
    }

    public String getIs_have_title() {
        return is_have_title;
    }

    public void setIs_have_title(String is_have_title) {
        this.is_have_title = is_have_title;
    }

    public String getOuser_id() {
        return ouser_id;
    }

    public void setOuser_id(String ouser_id) {
        this.ouser_id = ouser_id;
    }

    public String getIs_have_indexpic() {
        return is_have_indexpic;
    }

    public void setIs_have_indexpic(String is_have_indexpic) {
        this.is_have_indexpic = is_have_indexpic;
    }

    public String getIs_have_video() {
        return is_have_video;
    }

    public void setIs_have_video(String is_have_video) {
        this.is_have_video = is_have_video;
    }

    public ArrayList<String> getFocusUserid() {
        return focusUserid;
    }

    public void setFocusUserid(ArrayList<String> focusUserid) {
        this.focusUserid = focusUserid;
    }

}
