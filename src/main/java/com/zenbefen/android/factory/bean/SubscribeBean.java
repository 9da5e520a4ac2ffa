/*
 * Describes one subscribable account: its name, picture, brief, area, fan and article counts, sort
 * and type ids, site, publish time and two addresses, content_url and outlink. All values are
 * strings held as set, including is_subscribe, so flags and counts are left for readers to
 * interpret. ShortVideo8Bean nests one of these, and because this class is Serializable the outer
 * bean can be serialized whole.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One item as the module's lists and JSON parser fill it. */
public class SubscribeBean implements Serializable {

    private String content_url;
    private String name;
    private String indexpic;
    /**
     * The subscribed state as a string, not a boolean; readers compare its text, and null means it
     * was never set.
     */
    private String is_subscribe;
    /**
     * fans_num, article_click_num and article_praise_num are counts kept as text; parsing them,
     * and handling null or non-numeric values, falls to the reader.
     */
    private String fans_num;
    private String type_id;
    private String article_click_num;
    private String article_praise_num;
    private String area_name;
    private String brief;
    /**
     * A string, so sorting by it compares text unless a reader parses it first: "10" would order
     * before "9".
     */
    private String sort_id;
    private String site_id;
    private String publish_time;
    private String outlink;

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

    public String getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(String indexpic) {
        this.indexpic = indexpic;
    }

    public String getIs_subscribe() {
        return is_subscribe;
    }

    public void setIs_subscribe(String is_subscribe) {
        this.is_subscribe = is_subscribe;
    }

    public String getFans_num() {
        return fans_num;
    }

    public void setFans_num(String fans_num) {
        this.fans_num = fans_num;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getArticle_click_num() {
        return article_click_num;
    }

    public void setArticle_click_num(String article_click_num) {
        this.article_click_num = article_click_num;
    }

    public String getArticle_praise_num() {
        return article_praise_num;
    }

    public void setArticle_praise_num(String article_praise_num) {
        this.article_praise_num = article_praise_num;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getSort_id() {
        return sort_id;
    }

    public void setSort_id(String sort_id) {
        this.sort_id = sort_id;
    }

    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

}
