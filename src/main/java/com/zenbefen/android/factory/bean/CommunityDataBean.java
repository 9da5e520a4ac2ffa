/*
 * Holds two groups of values. One describes content: type, title, index picture, source id, module
 * id and outer link. The other describes a user's post: id, name, text, time, user id and avatar.
 * The bean does not link the groups; the filler sets the ones it has and the rest stay null.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/** One entry of a community list about users: who (name, avatar, id) and what they wrote. */
public class CommunityDataBean implements Serializable {
    /**
     * Free text here; nothing in the bean switches on it or checks the other fields against it.
     */
    private String type;
    private String title;
    /**
     * index_pic and avatar are ImageData references passed through as given.
     */
    private ImageData index_pic;
    private String content_fromid;
    private String module_id;
    private String outlink;

    private String id;
    private String username;
    private String content;
    private String create_time;
    /**
     * Kept apart from id; the two are set independently.
     */
    private String user_info_user_id;
    private ImageData avatar;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getUser_info_user_id() {
        return user_info_user_id;
    }

    public void setUser_info_user_id(String user_info_user_id) {
        this.user_info_user_id = user_info_user_id;
    }

    public ImageData getAvatar() {
        return avatar;
    }

    public void setAvatar(ImageData avatar) {
        this.avatar = avatar;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ImageData getIndex_pic() {
        return index_pic;
    }

    public void setIndex_pic(ImageData index_pic) {
        this.index_pic = index_pic;
    }

    public String getContent_fromid() {
        return content_fromid;
    }

    public void setContent_fromid(String content_fromid) {
        this.content_fromid = content_fromid;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }
}
