/*
 * Holds one question entry with its author, forum, text and reply count, through plain get and set
 * pairs with no logic between them. All values but the avatar are Strings, including the count and
 * the satisfaction marker, and each field is null until set. The avatar is an ImageData, which is
 * Serializable, so the whole entry can go through Java serialization.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One item as the module's lists and JSON parser fill it. */
public class HotLineQuestionBean implements Serializable {

    /**
     * Null until set; callers check it before reading the picture's url or sizes.
     */
    private ImageData avatar;
    private String forum_title;
    private String create_time;
    private String content;
    /**
     * A count kept as text; parse it before arithmetic and allow for null or non-numeric values.
     */
    private String reply_num;
    private String id;
    private String type;
    /**
     * user_name and user_id are set independently; nothing here keeps the name matched to the id.
     */
    private String user_name;
    private String site_id;
    private String fid;
    private String source;
    private String post_id;
    private String forum_id;
    private String user_id;
    /**
     * A marker held as a String, not a boolean, so it is compared as text, with null meaning it
     * was never set.
     */
    private String is_satisfied;

    public ImageData getAvatar() {
        return avatar;
    }

    public void setAvatar(ImageData avatar) {
        this.avatar = avatar;
    }

    public String getForum_title() {
        return forum_title;
    }

    public void setForum_title(String forum_title) {
        this.forum_title = forum_title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReply_num() {
        return reply_num;
    }

    public void setReply_num(String reply_num) {
        this.reply_num = reply_num;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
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

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getIs_satisfied() {
        return is_satisfied;
    }

    public void setIs_satisfied(String is_satisfied) {
        this.is_satisfied = is_satisfied;
    }

}
