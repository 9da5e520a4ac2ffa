/*
 * Stores one record as sixteen String fields, each read and written by a getter and setter that
 * pass the value straight through. Times, counts and ids are all kept as text, so a caller that
 * needs a number or a date must parse the string and handle null or non-numeric values itself. The
 * only conversion is the second setIndexpic overload, which keeps just the URL of a picture
 * object, so getIndexpic always returns a String whichever overload was used.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One item as the module's lists and JSON parser fill it. */
public class FavorBean implements Serializable {

    private String title;
    private String pic1;
    private String save_time;
    private String create_time;
    private String update_time;
    private String content_id;
    private String app_uniqueid;
    private String mod_uniqueid;
    private String indexpic;
    private String module_id;
    private String outlink;
    private String data_id;
    private String brief;
    private String content_url;
    /**
     * comment_count and favor_count are text, not int, so changing a count means parsing it first;
     * a null or non-numeric value is stored as given.
     */
    private String comment_count;
    private String favor_count;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic1() {
        return pic1;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public String getSave_time() {
        return save_time;
    }

    public void setSave_time(String save_time) {
        this.save_time = save_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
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

    public String getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(String indexpic) {
        this.indexpic = indexpic;
    }

    /**
     * Keeps only indexpic.getUrl(), or null when the argument is null, so both overloads write the
     * same String field and the last call wins. A bare setIndexpic(null) does not compile, because
     * both overloads accept null and neither is more specific; cast the argument to choose one.
     */
    public void setIndexpic(IndexPicBean indexpic) {
        this.indexpic = indexpic == null ? null : indexpic.getUrl();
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

    public String getData_id() {
        return data_id;
    }

    public void setData_id(String data_id) {
        this.data_id = data_id;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getFavor_count() {
        return favor_count;
    }

    public void setFavor_count(String favor_count) {
        this.favor_count = favor_count;
    }

}
