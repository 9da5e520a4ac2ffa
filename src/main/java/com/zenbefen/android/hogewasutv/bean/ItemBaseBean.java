package com.zenbefen.android.hogewasutv.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable feed item with a wide set of optional fields. All fields default to null, false or
 * 0, so readers must handle missing values. Field names follow the keys of the incoming data, so
 * renaming one may break deserialization that maps by name. Snake_case and camelCase pairs such as
 * is_top and isTop, or end_time and endtime, are separate fields.
 */
public class ItemBaseBean implements Serializable {
    private int adPos;
    private String ad_content_fromid;
    private String ad_id;
    private String ad_name;
    private String ad_pos_id;
    private String ad_publish_time;
    private String adv_duration;
    public String aspect;
    public String author;
    public String authorInfo;
    public String brief;
    public String bundle_id;
    private String card_mark;
    private String card_mark_color;
    private String channelTag;
    public List<String> child_datas;
    /**
     * A raw List, so element types are not checked; with Serializable, its elements must also be
     * serializable.
     */
    private List child_list_datas;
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
    /**
     * Held as Object, so its runtime value must be serializable for the whole bean to serialize.
     */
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
}
