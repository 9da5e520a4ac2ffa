/*
 * Serializable node with text fields, an image, an extraData object of any type and an optional
 * list of child nodes of the same type, so instances can form a tree. Only extraData and image
 * have getters; the other fields are filled through setters.
 */
package com.zenbefen.android.hogewasutv.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TheatreBean implements Serializable {
    private String brief;
    private ArrayList<TheatreBean> childData;
    private String episodeDesc;
    /**
     * Must hold a Serializable value, or Java serialization of the bean fails.
     */
    private Object extraData;
    private String id;
    private String image;
    private boolean isHeader;
    private String num;
    private String status;
    private String title;

    public TheatreBean() {
        this.isHeader = false;
    }

    public Object getExtraData() {
        return this.extraData;
    }

    public String getImage() {
        return this.image;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setEpisodeDesc(String episodeDesc) {
        this.episodeDesc = episodeDesc;
    }

    public void setExtraData(Object extraData) {
        this.extraData = extraData;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
