/*
 * Plain Serializable record of one list item: mostly String fields, plus a few booleans, an int,
 * two lists and an Object, with getters and setters for some of them. Callers can use the public
 * fields directly or go through the accessors. Both touch the same field with no conversion or
 * checks, so both paths see one value. Private fields without an accessor here are reachable only
 * from inside this class. TheatreContent extends it and writes only a subset of these fields to a
 * Parcel, so Java serialization and parceling carry different amounts of data.
 */
package com.zenbefen.android.hogewasutv.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes every non-transient field, the List and Object ones included. Anything
 * stored in child_list_datas, child_datas or response must itself be Serializable, or writing the
 * bean throws NotSerializableException. No serialVersionUID is declared, so one is computed from
 * the class shape, and adding or removing fields makes earlier serialized forms unreadable.
 */
public class ItemBaseBean implements Serializable {
    /**
     * Ints default to 0 and booleans to false, so a fresh bean has adPos 0 and isAd and isRead
     * false until they are set.
     */
    private int adPos;
    private String ad_content_fromid;
    private String ad_id;
    private String ad_name;
    private String ad_pos_id;
    private String ad_publish_time;
    private String adv_duration;
    /**
     * Every String field defaults to null, and the accessors below return null until a value is
     * set.
     */
    public String aspect;
    public String author;
    public String authorInfo;
    public String brief;
    public String bundle_id;
    private String card_mark;
    private String card_mark_color;
    private String channelTag;
    /**
     * Holds String entries; TheatreContent parcels this list with writeList and reads it back as
     * an ArrayList.
     */
    public List<String> child_datas;
    /**
     * A raw List, so the compiler does not check its element types.
     */
    private List child_list_datas;
    /**
     * Counts such as click_num, comment_num, praise_num and tuji_num are kept as Strings. Callers
     * parse them themselves and must handle null or non-numeric text.
     */
    public String click_num;
    private String clktracker;
    public String column_id;
    private String column_info_index_pic;
    private String column_info_name;
    private String column_infos_index_pic;
    private String column_infos_name;
    private String column_infos_outlink;
    public String column_name;
    public String comment_num;
    public String content;
    public String content_fromid;
    public String content_id;
    private String content_type_info_name;
    public String content_url;
    public String create_user;
    public String cssid;
    public String custom_topic_pic;
    public String custom_topic_title;
    public String data_api;
    public String duanzi_is_praise;
    public String duration;
    public String editor;
    private String end_time;
    public String endtime;
    public String format_duration;
    private String from;
    public String id;
    public String imgHeight;
    public String imgUrl;
    public String imgWidth;
    private String imptracker;
    private String indexVideo;
    private String infoId;
    private String infoType;
    public String ip;
    private boolean isAd;
    public boolean isRead;
    private String isTop;
    public String is_audio;
    public String is_bold;
    public String is_have_content_audio;
    public String is_have_content_tuji;
    public String is_have_content_video;
    private String is_hot;
    private String is_original;
    private String is_output;
    private boolean is_subscribe;
    public String is_svideo;
    private String is_top;
    public String is_top_color;
    private String isr;
    public String istop_color;
    public String keywords;
    private String live_status;
    private String location_city;
    public String main_column_id;
    public String module_id;
    private String ori_url;
    public String origin_id;
    public String outlink;
    private String praise_count;
    public String praise_num;
    public String publish_time;
    public String relationJson;
    private Object response;
    private String shareNum;
    public String site_id;
    public String source;
    private String special_outlink;
    private String start_time;
    public String starttime;
    private String subscribe_logo;
    private String subscribe_name;
    private String subscribe_siteId;
    private String tag;
    private String tagColor;
    private String tagTouchLink;
    private String third_id;
    private String third_sec_id;
    public String time_status;
    public String time_status_text;
    private String tip;
    public String title;
    public String trsThirdId;
    public String tuji_num;
    private String type;
    private String updated_at;
    private String user_id;
    public String video;
    private String videoInfoType;
    private String watch_time;
    private String xhzy_id;

    /**
     * Each getter returns the stored reference as it is, null included.
     */
    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public String getClick_num() {
        return click_num;
    }

    public String getPraise_num() {
        return praise_num;
    }

    public String getDuanzi_is_praise() {
        return duanzi_is_praise;
    }

    public String getSite_id() {
        return site_id;
    }

    public String getContent_fromid() {
        return content_fromid;
    }

    public String getModule_id() {
        return module_id;
    }

    public String getOutlink() {
        return outlink;
    }

    /**
     * Setters assign without validation, and passing null clears the field.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent_fromid(String content_fromid) {
        this.content_fromid = content_fromid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public void setBundle_id(String bundle_id) {
        this.bundle_id = bundle_id;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public void setCssid(String cssid) {
        this.cssid = cssid;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCreate_user(String create_user) {
        this.create_user = create_user;
    }

    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }

    public void setColumn_id(String column_id) {
        this.column_id = column_id;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

    public void setDuanzi_is_praise(String duanzi_is_praise) {
        this.duanzi_is_praise = duanzi_is_praise;
    }

    public void setClick_num(String click_num) {
        this.click_num = click_num;
    }

    public void setOri_url(String ori_url) {
        this.ori_url = ori_url;
    }

    public void setIs_have_content_tuji(String is_have_content_tuji) {
        this.is_have_content_tuji = is_have_content_tuji;
    }

    public void setIs_have_content_video(String is_have_content_video) {
        this.is_have_content_video = is_have_content_video;
    }

    public void setIs_have_content_audio(String is_have_content_audio) {
        this.is_have_content_audio = is_have_content_audio;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public void setTuji_num(String tuji_num) {
        this.tuji_num = tuji_num;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
