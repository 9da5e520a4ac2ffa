/*
 * Holds one notice of the map module: title, content, image, an outside link, an address, a place
 * given as latitude and longitude, a push distance, a sort and type, and a creation time. Every
 * value is stored and returned unchanged as a string, so any use as a number or a location needs
 * parsing first.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A message of the map module's notices.
 */
public class NotificationBean implements Serializable {
    private String address;
    private String outlink;
    private String push_sort;
    private String type;
    /**
     * The coordinates are strings. Parse both with Double.parseDouble before placing the notice,
     * since it throws on null or non-numeric text, and keep the pair together because neither
     * value means anything alone.
     */
    private String baidu_latitude;
    private String baidu_longitude;
    private String content;
    private String createTime;
    private String id;
    private String image;
    /**
     * push_distance is text as well, and no unit or range is checked here.
     */
    private String push_distance;
    private String title;

    public String getBaidu_latitude() {
        return baidu_latitude;
    }

    public void setBaidu_latitude(String baidu_latitude) {
        this.baidu_latitude = baidu_latitude;
    }

    public String getBaidu_longitude() {
        return baidu_longitude;
    }

    public void setBaidu_longitude(String baidu_longitude) {
        this.baidu_longitude = baidu_longitude;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPush_distance() {
        return push_distance;
    }

    public void setPush_distance(String push_distance) {
        this.push_distance = push_distance;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getPush_sort() {
        return push_sort;
    }

    public void setPush_sort(String push_sort) {
        this.push_sort = push_sort;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
