/*
 * Carries one short video as a flat record: its id, title, duration, media and picture addresses,
 * publish time, like, share and comment counts, and the site, module, column and content ids that
 * place it. Every value is held exactly as set, with no parsing or checks, so counts and times
 * stay strings and readers convert them. The nested SubscribeBean describes the publishing
 * account. That class is Serializable too, so the whole object, nested bean included, can be
 * written with Java serialization.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One item as the module's lists and JSON parser fill it. */
public class ShortVideo8Bean implements Serializable {

    private String id;
    /**
     * Kept as a string, as share_num and comment_num are; nothing here checks that it is numeric,
     * so a reader parsing it must handle null or non-digit text.
     */
    private String praise_num;
    private String title;
    private String duration;
    /**
     * A boolean like state kept apart from is_praise: setting one never updates the other, so code
     * that changes a like must keep both in step if both are read.
     */
    private boolean praise;
    /**
     * Stays null until set; getSubscribeBean returns the stored object itself, so changes made
     * through it show in this bean.
     */
    private SubscribeBean subscribeBean;
    private String share_num;
    private String comment_num;
    private String create_user;
    /**
     * The string form of the like state, independent of the praise field.
     */
    private String is_praise;
    private String video;
    private String brief;
    private String imgUrl;
    private String content_url;
    private String poster_img;
    private String publish_time;
    private String type;
    /**
     * The ids from here down are plain strings set one by one; none is required, so any of them
     * may be null on a bean built without it.
     */
    private String content_id;
    private String bundle_id;
    private String site_id;
    private String module_id;
    private String column_id;
    private String column_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public boolean getPraise() {
        return praise;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public SubscribeBean getSubscribeBean() {
        return subscribeBean;
    }

    public void setSubscribeBean(SubscribeBean subscribeBean) {
        this.subscribeBean = subscribeBean;
    }

    public String getShare_num() {
        return share_num;
    }

    public void setShare_num(String share_num) {
        this.share_num = share_num;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getCreate_user() {
        return create_user;
    }

    public void setCreate_user(String create_user) {
        this.create_user = create_user;
    }

    public String getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(String is_praise) {
        this.is_praise = is_praise;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getPoster_img() {
        return poster_img;
    }

    public void setPoster_img(String poster_img) {
        this.poster_img = poster_img;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getBundle_id() {
        return bundle_id;
    }

    public void setBundle_id(String bundle_id) {
        this.bundle_id = bundle_id;
    }

    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getColumn_id() {
        return column_id;
    }

    public void setColumn_id(String column_id) {
        this.column_id = column_id;
    }

    public String getColumn_name() {
        return column_name;
    }

    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }

}
