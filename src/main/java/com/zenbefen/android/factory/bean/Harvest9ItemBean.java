/*
 * Carries one list entry as thirty-three fields: mostly strings, three booleans and one nested
 * SubscribeBean. Each accessor stores or returns its field untouched, with no parsing, defaulting
 * or validation, so ids, times and counters arrive as text and unset strings read as null. The
 * booleans ad, praise and columnHead each have both a getX and an isX getter over the same field,
 * so code written for either accessor style sees one value. Being Serializable, the whole entry,
 * nested object included, can pass through Java serialization.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One item as the module's lists and JSON parser fill it. */
public class Harvest9ItemBean implements Serializable {

    /**
     * No serialVersionUID is declared, so the JVM computes one from the class shape; adding,
     * removing or retyping a field changes it, and instances serialized before such a change then
     * fail to deserialize.
     */
    private String cssid;
    private String title;
    private String imgUrl;
    /**
     * Reads false on a new instance until setAd(true) is called.
     */
    private boolean ad;
    private String response;
    private String outlink;
    private String id;
    private String content_fromid;
    private String module_id;
    private String content_id;
    private String publish_time;
    private String content_url;
    private String bundle_id;
    private String brief;
    private String column_id;
    private String column_name;
    private String site_id;
    private String origin_id;
    private String from;
    private String infoId;
    /**
     * praise_num is a count held as a String, while praise is a separate boolean; setting one
     * never changes the other, so code that toggles praise must update the count itself.
     */
    private String praise_num;
    private String extend_tag_lt;
    /**
     * click_num, share_num, comment_num and duration are strings; a caller doing arithmetic must
     * parse them and handle null or non-numeric text.
     */
    private String click_num;
    private String duration;
    private String share_num;
    private String comment_num;
    private String source;
    private boolean praise;
    /**
     * Stored by reference as passed, so later changes to that SubscribeBean show through
     * getSubscribeBean; serializing this entry also requires that object to be serializable at
     * runtime.
     */
    private SubscribeBean subscribeBean;
    private String name;
    /**
     * indexPic and imgUrl are separate fields with no link between them; each keeps only what its
     * own setter was given.
     */
    private String indexPic;
    private String unread_total;
    /**
     * Defaults to false; like ad and praise it has two getters over the one field.
     */
    private boolean columnHead;

    public String getCssid() {
        return cssid;
    }

    public void setCssid(String cssid) {
        this.cssid = cssid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean getAd() {
        return ad;
    }

    public boolean isAd() {
        return ad;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent_fromid() {
        return content_fromid;
    }

    public void setContent_fromid(String content_fromid) {
        this.content_fromid = content_fromid;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getBundle_id() {
        return bundle_id;
    }

    public void setBundle_id(String bundle_id) {
        this.bundle_id = bundle_id;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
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

    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public String getOrigin_id() {
        return origin_id;
    }

    public void setOrigin_id(String origin_id) {
        this.origin_id = origin_id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

    public String getExtend_tag_lt() {
        return extend_tag_lt;
    }

    public void setExtend_tag_lt(String extend_tag_lt) {
        this.extend_tag_lt = extend_tag_lt;
    }

    public String getClick_num() {
        return click_num;
    }

    public void setClick_num(String click_num) {
        this.click_num = click_num;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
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

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean getPraise() {
        return praise;
    }

    public boolean isPraise() {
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIndexPic() {
        return indexPic;
    }

    public void setIndexPic(String indexPic) {
        this.indexPic = indexPic;
    }

    public String getUnread_total() {
        return unread_total;
    }

    /**
     * Text like the other counters; null here means the setter was never called, not zero.
     */
    public void setUnread_total(String unread_total) {
        this.unread_total = unread_total;
    }

    public boolean getColumnHead() {
        return columnHead;
    }

    public boolean isColumnHead() {
        return columnHead;
    }

    public void setColumnHead(boolean columnHead) {
        this.columnHead = columnHead;
    }

}
