/*
 * Holds one record: about thirty string fields, three single ImageData fields and an ArrayList of
 * ImageData. Every getter returns its field and every setter replaces it, with no parsing or
 * checks, so the is_ fields and counters such as click_num, praise_num and pics_num stay strings
 * whose meaning is settled by whoever reads them. Picture fields and the images list are held by
 * reference, so the object a caller passes in is the very one later callers get back. The class is
 * Serializable, and serialization also needs the ImageData objects it holds to be serializable at
 * runtime.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One item as the module's lists and JSON parser fill it. */
public class HotLineDataBean implements Serializable {

    private String username;
    private String content;
    /**
     * create_time and create_time_format are independent strings; setting one neither derives nor
     * updates the other, so callers that change the time must set both.
     */
    private String create_time;
    private String post_id;
    private String forum_id;
    private String title;
    private String live_status;
    private String inlink;
    /**
     * click_num, comment_num and praise_num are counters kept as strings; arithmetic needs parsing
     * and handling of null or non-numeric text.
     */
    private String click_num;
    private String comment_num;
    private String reply_status;
    /**
     * id and post_id are separate fields; no link between them is kept here.
     */
    private String id;
    private String user_info_user_id;
    private String forum_title;
    /**
     * is_anonymous, is_hot, is_top, is_essence, is_reply and is_have_video are flags kept as
     * strings, so a test must compare text, and null means the value was never set.
     */
    private String is_anonymous;
    /**
     * pics_num is text and nothing ties it to the size of images; the two can differ, so code that
     * indexes images should rely on images.size().
     */
    private String pics_num;
    private String brief;
    private String praise_num;
    private String create_time_format;
    private String address;
    private String is_hot;
    private String is_top;
    private String is_essence;
    private String css_id;
    private String is_reply;
    private String type_id;
    private String type_name;
    /**
     * Null until set; no default ImageData is created, so callers reading index_pic, avatar or
     * videoImg need a null check.
     */
    private ImageData index_pic;
    private String user_info_id;
    private ImageData avatar;
    /**
     * Declared as ArrayList, so setImages accepts only an ArrayList, not any List; the list is
     * kept by reference, so adding to it after the call changes what getImages returns, and a null
     * argument is stored as null rather than as an empty list.
     */
    private ArrayList<ImageData> images;
    private String is_have_video;
    /**
     * videoImg is separate from index_pic and from the images list; setting it adds nothing to
     * images.
     */
    private ImageData videoImg;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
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

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getForum_id() {
        return forum_id;
    }

    public void setForum_id(String forum_id) {
        this.forum_id = forum_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLive_status() {
        return live_status;
    }

    public void setLive_status(String live_status) {
        this.live_status = live_status;
    }

    public String getInlink() {
        return inlink;
    }

    public void setInlink(String inlink) {
        this.inlink = inlink;
    }

    public String getClick_num() {
        return click_num;
    }

    public void setClick_num(String click_num) {
        this.click_num = click_num;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getReply_status() {
        return reply_status;
    }

    public void setReply_status(String reply_status) {
        this.reply_status = reply_status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_info_user_id() {
        return user_info_user_id;
    }

    public void setUser_info_user_id(String user_info_user_id) {
        this.user_info_user_id = user_info_user_id;
    }

    public String getForum_title() {
        return forum_title;
    }

    public void setForum_title(String forum_title) {
        this.forum_title = forum_title;
    }

    public String getIs_anonymous() {
        return is_anonymous;
    }

    public void setIs_anonymous(String is_anonymous) {
        this.is_anonymous = is_anonymous;
    }

    public String getPics_num() {
        return pics_num;
    }

    public void setPics_num(String pics_num) {
        this.pics_num = pics_num;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

    public String getCreate_time_format() {
        return create_time_format;
    }

    public void setCreate_time_format(String create_time_format) {
        this.create_time_format = create_time_format;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(String is_hot) {
        this.is_hot = is_hot;
    }

    public String getIs_top() {
        return is_top;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    public String getIs_essence() {
        return is_essence;
    }

    public void setIs_essence(String is_essence) {
        this.is_essence = is_essence;
    }

    public String getCss_id() {
        return css_id;
    }

    public void setCss_id(String css_id) {
        this.css_id = css_id;
    }

    public String getIs_reply() {
        return is_reply;
    }

    public void setIs_reply(String is_reply) {
        this.is_reply = is_reply;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public ImageData getIndex_pic() {
        return index_pic;
    }

    public void setIndex_pic(ImageData index_pic) {
        this.index_pic = index_pic;
    }

    public String getUser_info_id() {
        return user_info_id;
    }

    public void setUser_info_id(String user_info_id) {
        this.user_info_id = user_info_id;
    }

    public ImageData getAvatar() {
        return avatar;
    }

    public void setAvatar(ImageData avatar) {
        this.avatar = avatar;
    }

    public ArrayList<ImageData> getImages() {
        return images;
    }

    public void setImages(ArrayList<ImageData> images) {
        this.images = images;
    }

    public String getIs_have_video() {
        return is_have_video;
    }

    public void setIs_have_video(String is_have_video) {
        this.is_have_video = is_have_video;
    }

    public ImageData getVideoImg() {
        return videoImg;
    }

    public void setVideoImg(ImageData videoImg) {
        this.videoImg = videoImg;
    }

}
