/*
 * Holds one comment as Strings that start null: author data (avatar, nickname, user name), text,
 * times, like data, identifiers and a nested IpAddressBean. praise is the only boolean and starts
 * false.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One item as the module's lists and JSON parser fill it. */
public class CommentBean implements Serializable {

    private String avatar;
    private String nickName;
    private String likeNum;
    /**
     * is_praise (text) and praise (boolean) are separate fields; setting one leaves the other as
     * it was, so code must read the one that was filled.
     */
    private String is_praise;
    private String id;
    private String content;
    private String created_at;
    /**
     * A nested bean reference; serializing a CommentBean also writes this object when non-null, so
     * it must itself be Serializable then.
     */
    private IpAddressBean ipAddress;
    private String userName;
    private String useful;
    /**
     * created_at and pubTime are separate time strings, and neither is derived from the other.
     */
    private String pubTime;
    private boolean praise;
    private String contentID;
    /**
     * ori_content and ori_username are kept apart from content and userName; the bean never copies
     * between them.
     */
    private String ori_content;
    private String ori_username;
    private String app_uniqueid;
    private String mod_uniqueid;
    private String cmid;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public String getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(String is_praise) {
        this.is_praise = is_praise;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public IpAddressBean getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(IpAddressBean ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUseful() {
        return useful;
    }

    public void setUseful(String useful) {
        this.useful = useful;
    }

    public String getPubTime() {
        return pubTime;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    /**
     * getPraise and isPraise return the same field, so both the get and is accessor styles see it.
     */
    public boolean getPraise() {
        return praise;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public String getContentID() {
        return contentID;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public String getOri_content() {
        return ori_content;
    }

    public void setOri_content(String ori_content) {
        this.ori_content = ori_content;
    }

    public String getOri_username() {
        return ori_username;
    }

    public void setOri_username(String ori_username) {
        this.ori_username = ori_username;
    }

    public String getApp_uniqueid() {
        return app_uniqueid;
    }

    public void setApp_uniqueid(String app_uniqueid) {
        this.app_uniqueid = app_uniqueid;
    }

    public String getMod_uniqueid() {
        return mod_uniqueid;
    }

    public void setMod_uniqueid(String mod_uniqueid) {
        this.mod_uniqueid = mod_uniqueid;
    }

    public String getCmid() {
        return cmid;
    }

    public void setCmid(String cmid) {
        this.cmid = cmid;
    }

}
