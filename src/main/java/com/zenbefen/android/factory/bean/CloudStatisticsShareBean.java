/*
 * Carries one content item's statistics and sharing data as Strings, with one getter and setter
 * each: ids of bundle, column, content, module and site, display data such as title, picture, link
 * and time, counts and the user. There is no logic, so each value is what the filler set and unset
 * fields stay null. With no serialVersionUID, Java derives one from the class shape, so adding or
 * removing a field makes earlier serialized copies unreadable.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A bean of the factory screens.
 */
public class CloudStatisticsShareBean implements Serializable {
    private String bundle_id;
    private String column_id;
    private String column_name;
    private String content_fromid;
    private String content_id;
    private String content_type;
    /**
     * data_num and praise_num are text and need parsing before arithmetic. Integer.parseInt("12")
     * + 1 gives 13, while a null or empty value throws NumberFormatException.
     */
    private String data_num;
    private String id;
    private String indexPic;
    private String module_id;
    private String outLink;
    private String praise_num;
    private String publish_time;
    private String shareUrl;
    private String site_id;
    /**
     * The name is used as it stands. Renaming the field or its accessors changes the bean property
     * name that any name-based mapping relies on.
     */
    private String stsatis_sign;
    private String title;
    /**
     * userId and user_id are separate fields with separate accessors; setting one never changes
     * the other, so readers must use the one the filler set.
     */
    private String userId;
    private String userName;
    private String user_id;

    public String getBundle_id() {
        return bundle_id;
    }

    public void setBundle_id(String bundle_id) {
        this.bundle_id = bundle_id;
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

    public String getContent_fromid() {
        return content_fromid;
    }

    public void setContent_fromid(String content_fromid) {
        this.content_fromid = content_fromid;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getData_num() {
        return data_num;
    }

    public void setData_num(String data_num) {
        this.data_num = data_num;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIndexPic() {
        return indexPic;
    }

    public void setIndexPic(String indexPic) {
        this.indexPic = indexPic;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getOutLink() {
        return outLink;
    }

    public void setOutLink(String outLink) {
        this.outLink = outLink;
    }

    public String getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public String getStsatis_sign() {
        return stsatis_sign;
    }

    public void setStsatis_sign(String stsatis_sign) {
        this.stsatis_sign = stsatis_sign;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
