/*
 * Holds one theatre entry read from JSON, with an optional header mark, an untyped extra payload
 * and a list of child TheatreBean entries for nesting. parse fills only the JSON-backed fields, so
 * header, extra and child data can only be attached afterwards through the setters.
 */
package com.zenbefen.android.factory.bean;

import com.zenbefen.android.factory.util.json.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class TheatreBean implements Serializable {
    private String id;
    private String title;
    private String episodeDesc;
    private String image;
    private String brief;
    private String num;
    private String status;
    private boolean isHeader = false;
    private Object extraData;
    private ArrayList<TheatreBean> childData;

    /**
     * Returns null for a null object. Otherwise it copies six keys, id, brief, title, num, status
     * and image, each through JsonUtil.parseJsonBykey. It leaves episodeDesc, extraData and
     * childData null and isHeader false.
     */
    public static TheatreBean parse(JSONObject dataObj) {
        if (dataObj == null)
            return null;

        TheatreBean data = new TheatreBean();
        data.setId(JsonUtil.parseJsonBykey(dataObj, "id"));
        data.setBrief(JsonUtil.parseJsonBykey(dataObj,"brief"));
        data.setTitle(JsonUtil.parseJsonBykey(dataObj,"title"));
        data.setNum(JsonUtil.parseJsonBykey(dataObj,"num"));
        data.setStatus(JsonUtil.parseJsonBykey(dataObj,"status"));
        data.setImage(JsonUtil.parseJsonBykey(dataObj,"image"));

        return data;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEpisodeDesc() {
        return episodeDesc;
    }

    public void setEpisodeDesc(String episodeDesc) {
        this.episodeDesc = episodeDesc;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setIsHeader(boolean isHeader) {
        this.isHeader = isHeader;
    }

    public Object getExtraData() {
        return extraData;
    }

    public void setExtraData(Object extraData) {
        this.extraData = extraData;
    }

    public ArrayList<TheatreBean> getChildData() {
        return childData;
    }

    public void setChildData(ArrayList<TheatreBean> childData) {
        this.childData = childData;
    }

    public boolean hasChildData(){
        // False both when childData was never set and when it is an empty list, so a true result
        // means the list can be iterated without a null check.
        return childData != null && childData.size() > 0;
    }
}
