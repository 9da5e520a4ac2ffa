/*
 * Holds one item of a mixed feed: text, ids, counters, subscription details, media fields and a
 * few flags, all through plain accessors with no logic between them. Almost every value is a
 * String, including counts, times and yes/no markers, so comparisons and arithmetic happen in
 * calling code after parsing. Items can nest, because child_list_datas holds further beans of this
 * same class. Three lists are raw, untyped Lists. Nothing is validated on set, and every field
 * stays null or false until filled.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One item as the module's lists and JSON parser fill it. */
public class HotLineMix12Bean implements Serializable {

    /**
     * This id is independent of content_id, content_fromid, third_id, infoId and recId; setting
     * one never touches the others, so code must read the one it needs.
     */
    private String id;
    private String site_id;
    private String column_info_name;
    private String content;
    private String title;
    /**
     * is_top and isTop are two separate String fields with their own accessors; writing either
     * leaves the other unchanged.
     */
    private String is_top;
    private String is_original;
    private String brief;
    private String module_id;
    private String bundle_id;
    private String outlink;
    /**
     * Kept as received; no date parsing happens here, and publish_time, subscribeTime and
     * watch_time are not kept in step with one another.
     */
    private String publish_time;
    private String content_id;
    private String cssid;
    private String content_fromid;
    private String column_name;
    private String column_id;
    private String keywords;
    /**
     * The counters comment_num, share_num, tuji_num, child_num, praise_num and click_num are all
     * Strings. Integer.parseInt on any of them throws NumberFormatException for null or non-digit
     * text, so callers guard before converting.
     */
    private String comment_num;
    private String share_num;
    private String ori_url;
    private String content_url;
    private String tuji_num;
    private String third_id;
    private String third_sec_id;
    private String infoType;
    private String live_status;
    private String child_num;
    private String praise_num;
    private String authorInfo;
    private String editor;
    private String click_num;
    private String source;
    private String _ext_tag;
    private String is_news_flash;
    private String subscribe_name;
    private String subscribe_logo;
    private String isSubscribe;
    private String subscribeTime;
    private String subscribeBrief;
    private String subscribe_id;
    private String imgUrl;
    /**
     * child_datas holds plain strings, distinct from child_list_datas, which holds whole beans;
     * the two lists are filled and read separately.
     */
    private List<String> child_datas;
    /**
     * commentList, portraitList and feedbacks declare no element type, so their getters return raw
     * Lists and readers must cast each element, and a wrong cast fails only when the element is
     * read. Serialization of this bean also requires every element of these lists to be
     * Serializable, or writing it throws NotSerializableException.
     */
    private List commentList;
    private List portraitList;
    private String channelTag;
    private String from;
    private List feedbacks;
    private String infoId;
    private String recId;
    /**
     * A real boolean, default false, unlike the string markers around it; getPraise and isPraise
     * both read this field.
     */
    private boolean praise;
    private String duration;
    private String video;
    private String videoInfoType;
    /**
     * Each child is a full bean of this class and may carry its own child_list_datas, so walking
     * the items means descending level by level, checking each list for null before reading it.
     */
    private List<HotLineMix12Bean> child_list_datas;
    /**
     * Offset is stored as text and returned unchanged; nothing here converts it to a number.
     */
    private String offset;
    /**
     * Defaults to false; getNeedRefresh and isNeedRefresh both read it, and only setNeedRefresh
     * changes it.
     */
    private boolean needRefresh;
    private String isTop;
    private String user_id;
    private String watch_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public String getColumn_info_name() {
        return column_info_name;
    }

    public void setColumn_info_name(String column_info_name) {
        this.column_info_name = column_info_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIs_top() {
        return is_top;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    public String getIs_original() {
        return is_original;
    }

    public void setIs_original(String is_original) {
        this.is_original = is_original;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getBundle_id() {
        return bundle_id;
    }

    public void setBundle_id(String bundle_id) {
        this.bundle_id = bundle_id;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getCssid() {
        return cssid;
    }

    public void setCssid(String cssid) {
        this.cssid = cssid;
    }

    public String getContent_fromid() {
        return content_fromid;
    }

    public void setContent_fromid(String content_fromid) {
        this.content_fromid = content_fromid;
    }

    public String getColumn_name() {
        return column_name;
    }

    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }

    public String getColumn_id() {
        return column_id;
    }

    public void setColumn_id(String column_id) {
        this.column_id = column_id;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getShare_num() {
        return share_num;
    }

    public void setShare_num(String share_num) {
        this.share_num = share_num;
    }

    public String getOri_url() {
        return ori_url;
    }

    public void setOri_url(String ori_url) {
        this.ori_url = ori_url;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getTuji_num() {
        return tuji_num;
    }

    public void setTuji_num(String tuji_num) {
        this.tuji_num = tuji_num;
    }

    public String getThird_id() {
        return third_id;
    }

    public void setThird_id(String third_id) {
        this.third_id = third_id;
    }

    public String getThird_sec_id() {
        return third_sec_id;
    }

    public void setThird_sec_id(String third_sec_id) {
        this.third_sec_id = third_sec_id;
    }

    public String getInfoType() {
        return infoType;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    public String getLive_status() {
        return live_status;
    }

    public void setLive_status(String live_status) {
        this.live_status = live_status;
    }

    public String getChild_num() {
        return child_num;
    }

    public void setChild_num(String child_num) {
        this.child_num = child_num;
    }

    public String getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

    public String getAuthorInfo() {
        return authorInfo;
    }

    public void setAuthorInfo(String authorInfo) {
        this.authorInfo = authorInfo;
    }

    public String getEditor() {
        return editor;
    }

    public void setEditor(String editor) {
        this.editor = editor;
    }

    public String getClick_num() {
        return click_num;
    }

    public void setClick_num(String click_num) {
        this.click_num = click_num;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String get_ext_tag() {
        return _ext_tag;
    }

    public void set_ext_tag(String _ext_tag) {
        this._ext_tag = _ext_tag;
    }

    public String getIs_news_flash() {
        return is_news_flash;
    }

    public void setIs_news_flash(String is_news_flash) {
        this.is_news_flash = is_news_flash;
    }

    public String getSubscribe_name() {
        return subscribe_name;
    }

    public void setSubscribe_name(String subscribe_name) {
        this.subscribe_name = subscribe_name;
    }

    public String getSubscribe_logo() {
        return subscribe_logo;
    }

    public void setSubscribe_logo(String subscribe_logo) {
        this.subscribe_logo = subscribe_logo;
    }

    public String getIsSubscribe() {
        return isSubscribe;
    }

    public void setIsSubscribe(String isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    public String getSubscribeTime() {
        return subscribeTime;
    }

    public void setSubscribeTime(String subscribeTime) {
        this.subscribeTime = subscribeTime;
    }

    public String getSubscribeBrief() {
        return subscribeBrief;
    }

    public void setSubscribeBrief(String subscribeBrief) {
        this.subscribeBrief = subscribeBrief;
    }

    public String getSubscribe_id() {
        return subscribe_id;
    }

    public void setSubscribe_id(String subscribe_id) {
        this.subscribe_id = subscribe_id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Like every list getter here, this returns the stored reference itself, so changes a caller
     * makes through it are changes to this bean.
     */
    public List<String> getChild_datas() {
        return child_datas;
    }

    public void setChild_datas(List<String> child_datas) {
        this.child_datas = child_datas;
    }

    public List getCommentList() {
        return commentList;
    }

    public void setCommentList(List commentList) {
        this.commentList = commentList;
    }

    public List getPortraitList() {
        return portraitList;
    }

    public void setPortraitList(List portraitList) {
        this.portraitList = portraitList;
    }

    public String getChannelTag() {
        return channelTag;
    }

    public void setChannelTag(String channelTag) {
        this.channelTag = channelTag;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public List getFeedbacks() {
        return feedbacks;
    }

    public void setFeedbacks(List feedbacks) {
        this.feedbacks = feedbacks;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    /**
     * Two boolean readers for one field: getPraise and isPraise always return the same value.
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

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideoInfoType() {
        return videoInfoType;
    }

    public void setVideoInfoType(String videoInfoType) {
        this.videoInfoType = videoInfoType;
    }

    /**
     * Returns the nested bean list as stored; null when no children were set, so recursion must
     * stop on null as well as on an empty list.
     */
    public List<HotLineMix12Bean> getChild_list_datas() {
        return child_list_datas;
    }

    public void setChild_list_datas(List<HotLineMix12Bean> child_list_datas) {
        this.child_list_datas = child_list_datas;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public boolean getNeedRefresh() {
        return needRefresh;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public String getIsTop() {
        return isTop;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getWatch_time() {
        return watch_time;
    }

    public void setWatch_time(String watch_time) {
        this.watch_time = watch_time;
    }

}
