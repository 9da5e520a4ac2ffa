/*
 * Holds one short video item: ids, title and brief, several addresses and pictures, counts, times,
 * a list of themes, and nested extend and subscribe objects. Every value is stored and returned
 * unchanged, with no checks, and all numbers and flags are strings, so screens parse them before
 * sums or sorting. Several fields look alike, but the class never keeps them in step, so each must
 * be set on its own. Because the class is Serializable, an item can be passed whole between
 * screens, but only if ExtendBean, SubscribeBean and ShortVideo4ThemeBean can be serialized too.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One item as the module's lists and JSON parser fill it. */
public class ShortVideo4Bean implements Serializable {

    private String id;
    /**
     * praiseNum and praise_count are separate fields. Setting one leaves the other as it was, so
     * read whichever one the data was filled into.
     */
    private String praiseNum;
    /**
     * isPraise and is_audio are string flags, so tests compare text, and each stays null until
     * set.
     */
    private String isPraise;
    private String is_audio;
    private String title;
    /**
     * link, videoUrl and contentUrl are three separate addresses, and none is derived from
     * another.
     */
    private String link;
    private String columnName;
    /**
     * The getter returns this same list and the setter stores the caller's list without copying,
     * so changes through either reference show here. The list is null until set.
     */
    private ArrayList<ShortVideo4ThemeBean> themeList;
    private String creator;
    /**
     * publishTime, create_time, update_time and publish_time_stamp are separate strings. Nothing
     * here converts between them or checks their format.
     */
    private String publishTime;
    private String videoUrl;
    private String create_time;
    /**
     * extendBean and subscribeBean are null until set, so check them before reading their fields.
     */
    private ExtendBean extendBean;
    private String userName;
    private String site_id;
    private String user_id;
    private String category_id;
    private String brief;
    private String praise_count;
    private String publish_time_stamp;
    private String update_time;
    /**
     * click_num, share_num and commentNum are strings. As text "10" sorts before "9", so parse
     * them before ordering.
     */
    private String click_num;
    private String sortId;
    private String share_num;
    private String commentNum;
    private String contentUrl;
    /**
     * indexPic and videoIndexPic are plain string addresses, unlike the picture objects in the
     * moments beans.
     */
    private String indexPic;
    private SubscribeBean subscribeBean;
    private String videoIndexPic;
    /**
     * Both ratio values are strings. To size a view, parse them and divide as floats: a ratio of
     * 720 by 1280 at 360 px wide gives 360 × 1280 / 720 = 640 px high. A width of "0" would divide
     * by zero.
     */
    private String ratioWidth;
    private String ratioHeight;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }

    public String getIs_audio() {
        return is_audio;
    }

    public void setIs_audio(String is_audio) {
        this.is_audio = is_audio;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public ArrayList<ShortVideo4ThemeBean> getThemeList() {
        return themeList;
    }

    public void setThemeList(ArrayList<ShortVideo4ThemeBean> themeList) {
        this.themeList = themeList;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public ExtendBean getExtendBean() {
        return extendBean;
    }

    public void setExtendBean(ExtendBean extendBean) {
        this.extendBean = extendBean;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(String praise_count) {
        this.praise_count = praise_count;
    }

    public String getPublish_time_stamp() {
        return publish_time_stamp;
    }

    public void setPublish_time_stamp(String publish_time_stamp) {
        this.publish_time_stamp = publish_time_stamp;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getClick_num() {
        return click_num;
    }

    public void setClick_num(String click_num) {
        this.click_num = click_num;
    }

    public String getSortId() {
        return sortId;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    public String getShare_num() {
        return share_num;
    }

    public void setShare_num(String share_num) {
        this.share_num = share_num;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getIndexPic() {
        return indexPic;
    }

    public void setIndexPic(String indexPic) {
        this.indexPic = indexPic;
    }

    public SubscribeBean getSubscribeBean() {
        return subscribeBean;
    }

    public void setSubscribeBean(SubscribeBean subscribeBean) {
        this.subscribeBean = subscribeBean;
    }

    public String getVideoIndexPic() {
        return videoIndexPic;
    }

    public void setVideoIndexPic(String videoIndexPic) {
        this.videoIndexPic = videoIndexPic;
    }

    public String getRatioWidth() {
        return ratioWidth;
    }

    public void setRatioWidth(String ratioWidth) {
        this.ratioWidth = ratioWidth;
    }

    public String getRatioHeight() {
        return ratioHeight;
    }

    public void setRatioHeight(String ratioHeight) {
        this.ratioHeight = ratioHeight;
    }

}
