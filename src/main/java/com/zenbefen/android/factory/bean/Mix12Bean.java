/*
 * Stores eighteen strings, each with a getter and setter that pass the value through unchanged.
 * Nothing is parsed, defaulted or checked, so every field reads as null until its setter runs.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * One item of the list-12 news lists (and a column's share data): its ids, title, time, picture,
 * link and counts as the back end gives them.
 */
public class Mix12Bean implements Serializable {
    /**
     * The class implements Serializable with no serialVersionUID, so adding, removing or retyping
     * a field changes the default UID, and instances serialized before the change then fail to
     * deserialize.
     */
    private String id;
    /**
     * id and content_id are separate fields and nothing here ties them together, so code that
     * looks an item up must pick which one it keys on.
     */
    private String content_id;
    private String module_id;
    private String bundle_id;
    private String content_fromid;
    private String title;
    private String brief;
    /**
     * publish_time is a plain string with no format enforced here; any parsing, sorting or display
     * formatting is left to the caller.
     */
    private String publish_time;
    private String imgUrl;
    /**
     * outlink and content_url are both independent strings and either may be null; nothing here
     * decides which one a caller should open.
     */
    private String outlink;
    private String content_url;
    private String column_id;
    private String column_name;
    private String source;
    /**
     * The click, comment, praise and share counts are strings, not numbers, so code that adds to
     * or compares them must parse them and cope with null or non-numeric text.
     */
    private String click_num;
    private String comment_num;
    private String praise_num;
    private String share_num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getBundle_id() {
        return bundle_id;
    }

    public void setBundle_id(String bundle_id) {
        this.bundle_id = bundle_id;
    }

    public String getContent_fromid() {
        return content_fromid;
    }

    public void setContent_fromid(String content_fromid) {
        this.content_fromid = content_fromid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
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

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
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

    public String getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

    public String getShare_num() {
        return share_num;
    }

    public void setShare_num(String share_num) {
        this.share_num = share_num;
    }
}
