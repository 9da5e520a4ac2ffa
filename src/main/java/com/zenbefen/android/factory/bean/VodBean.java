/*
 * Describes one entry with a title, pictures, a video address, ids for itself, its column and its
 * parent, layout hints, and a list of child entries of the same type. Values are stored as given.
 * subListBeans nests VodBean inside VodBean, so one entry can hold a tree of entries, and
 * serializing it writes every child as well.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One item as the module's lists and JSON parser fill it. */
public class VodBean implements Serializable {

    private String title;
    private String indexpic;
    private String updated_at;
    private String video;
    private String id;
    private String column_id;
    private String content_url;
    private String name;
    private String father_id;
    /**
     * ratioWidth and ratioHeight are ints, so an unset ratio reads 0 by 0; a reader dividing one
     * by the other must check for 0 first.
     */
    private int ratioWidth;
    private int ratioHeight;
    /**
     * Despite the name, this is a String and not a bean; it holds whatever text was set.
     */
    private String ad_basebean;
    private String outlink;
    private String cssid;
    /**
     * A child list of the same type, declared as ArrayList. It stays null until set, and
     * getSubListBeans returns the stored list itself, so adding to it changes this entry.
     */
    private ArrayList<VodBean> subListBeans;
    private String content_update_time;
    private String logo;
    /**
     * Structured picture data kept alongside the plain indexpic string; the two are set
     * separately, and nothing keeps them in step.
     */
    private IndexPicBean indexpicBean;
    /**
     * Held already formatted; this class does no formatting, so getDurationFormat returns exactly
     * what was set.
     */
    private String durationFormat;
    private String brief;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(String indexpic) {
        this.indexpic = indexpic;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getColumn_id() {
        return column_id;
    }

    public void setColumn_id(String column_id) {
        this.column_id = column_id;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFather_id() {
        return father_id;
    }

    public void setFather_id(String father_id) {
        this.father_id = father_id;
    }

    public int getRatioWidth() {
        return ratioWidth;
    }

    public void setRatioWidth(int ratioWidth) {
        this.ratioWidth = ratioWidth;
    }

    public int getRatioHeight() {
        return ratioHeight;
    }

    public void setRatioHeight(int ratioHeight) {
        this.ratioHeight = ratioHeight;
    }

    public String getAd_basebean() {
        return ad_basebean;
    }

    public void setAd_basebean(String ad_basebean) {
        this.ad_basebean = ad_basebean;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getCssid() {
        return cssid;
    }

    public void setCssid(String cssid) {
        this.cssid = cssid;
    }

    public ArrayList<VodBean> getSubListBeans() {
        return subListBeans;
    }

    public void setSubListBeans(ArrayList<VodBean> subListBeans) {
        this.subListBeans = subListBeans;
    }

    public String getContent_update_time() {
        return content_update_time;
    }

    public void setContent_update_time(String content_update_time) {
        this.content_update_time = content_update_time;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public IndexPicBean getIndexpicBean() {
        return indexpicBean;
    }

    public void setIndexpicBean(IndexPicBean indexpicBean) {
        this.indexpicBean = indexpicBean;
    }

    public String getDurationFormat() {
        return durationFormat;
    }

    public void setDurationFormat(String durationFormat) {
        this.durationFormat = durationFormat;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

}
