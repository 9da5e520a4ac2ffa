/*
 * Holds one post as a flat set of strings for ids, author, forum, content and activity details,
 * plus an int status and nested objects for praising users, videos, pictures and vote info. Every
 * accessor stores or returns the reference as given, so lists passed in are shared, not copied,
 * and any field can be null until set. Flags and counts are kept as text, so readers must compare
 * or parse them.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One item as the module's lists and JSON parser fill it. */
public class Moments2Bean implements Serializable {

    /**
     * The class implements Serializable without a serialVersionUID, so any change to its fields
     * changes the default UID and breaks reading instances serialized before the change.
     */
    private String id;
    /**
     * num is text, not a number; arithmetic on it needs a parse that copes with null or malformed
     * values.
     */
    private String num;
    private String user_id;
    private String avatar;
    private String title;
    private String forum_id;
    private String forum_name;
    private String content_url;
    private String indexpic;
    /**
     * enroll_num, like per_capita, is a string, so totals or amounts must be parsed by whoever
     * reads them.
     */
    private String enroll_num;
    /**
     * start_time is free text with no format enforced here; ordering or formatting it is up to the
     * reader.
     */
    private String start_time;
    private String act_address;
    private String charge_type;
    private String per_capita;
    /**
     * time_status and time_status_text are set independently, and nothing here keeps the text in
     * step with the status.
     */
    private String time_status;
    private String time_status_text;
    private String isVerify;
    private String user_name;
    private String create_time;
    /**
     * content_html and content are two separate strings. Updating one leaves the other unchanged,
     * so code that edits a post must set both if both are shown.
     */
    private String content_html;
    private String content;
    /**
     * is_essence, is_hot and is_top are string flags, not booleans, so any test must compare their
     * text and treat null as well.
     */
    private String is_essence;
    private String is_hot;
    private String is_top;
    /**
     * status is the only int among the state fields, so it is 0 when never set, and that cannot be
     * told apart from a real 0.
     */
    private int status;
    /**
     * Nothing links is_praised to praise_user; changing one leaves the other as it was.
     */
    private String is_praised;
    /**
     * getPraise_user returns the stored list itself, so adding to or removing from it changes this
     * bean's list.
     */
    private List<Moments2PraiseItemBean> praise_user;
    /**
     * comment is a raw List, so the compiler checks nothing about its elements. A reader must cast
     * each one to whatever type was put in, and a wrong cast fails only at run time with a
     * ClassCastException.
     */
    private List comment;
    private String is_back;
    private String comment_id;
    /**
     * is_have_video is a string flag held apart from videos; nothing here ensures videos is
     * non-null when the flag is set, so read videos with a null check.
     */
    private String is_have_video;
    private Moments2VideoBean videos;
    private String content_list_url;
    private String forum_indexpic;
    /**
     * is_have_indexpic and pics_num are text held apart from pics. The count is not derived from
     * pics.size(), so the two can disagree.
     */
    private String is_have_indexpic;
    /**
     * pics is typed as a concrete ArrayList, so a setter caller must pass an ArrayList rather than
     * any List.
     */
    private ArrayList<IndexPicBean> pics;
    private String outlink;
    private String pics_num;
    private String my_post;
    /**
     * is_activity, act_title and act_address are set independently, so an activity title may be
     * present while the flag is unset, or the reverse.
     */
    private String is_activity;
    private String act_title;
    /**
     * vote_info is null until set, so readers must check it before use.
     */
    private Moments2VoteInfoBean vote_info;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getForum_id() {
        return forum_id;
    }

    public void setForum_id(String forum_id) {
        this.forum_id = forum_id;
    }

    public String getForum_name() {
        return forum_name;
    }

    public void setForum_name(String forum_name) {
        this.forum_name = forum_name;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(String indexpic) {
        this.indexpic = indexpic;
    }

    public String getEnroll_num() {
        return enroll_num;
    }

    public void setEnroll_num(String enroll_num) {
        this.enroll_num = enroll_num;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getAct_address() {
        return act_address;
    }

    public void setAct_address(String act_address) {
        this.act_address = act_address;
    }

    public String getCharge_type() {
        return charge_type;
    }

    public void setCharge_type(String charge_type) {
        this.charge_type = charge_type;
    }

    public String getPer_capita() {
        return per_capita;
    }

    public void setPer_capita(String per_capita) {
        this.per_capita = per_capita;
    }

    public String getTime_status() {
        return time_status;
    }

    public void setTime_status(String time_status) {
        this.time_status = time_status;
    }

    public String getTime_status_text() {
        return time_status_text;
    }

    public void setTime_status_text(String time_status_text) {
        this.time_status_text = time_status_text;
    }

    public String getIsVerify() {
        return isVerify;
    }

    public void setIsVerify(String isVerify) {
        this.isVerify = isVerify;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getContent_html() {
        return content_html;
    }

    public void setContent_html(String content_html) {
        this.content_html = content_html;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIs_essence() {
        return is_essence;
    }

    public void setIs_essence(String is_essence) {
        this.is_essence = is_essence;
    }

    public String getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(String is_hot) {
        this.is_hot = is_hot;
    }

    public String getIs_top() {
        return is_top;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getIs_praised() {
        return is_praised;
    }

    public void setIs_praised(String is_praised) {
        this.is_praised = is_praised;
    }

    public List<Moments2PraiseItemBean> getPraise_user() {
        return praise_user;
    }

    public void setPraise_user(List<Moments2PraiseItemBean> praise_user) {
        this.praise_user = praise_user;
    }

    public List getComment() {
        return comment;
    }

    public void setComment(List comment) {
        this.comment = comment;
    }

    public String getIs_back() {
        return is_back;
    }

    public void setIs_back(String is_back) {
        this.is_back = is_back;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getIs_have_video() {
        return is_have_video;
    }

    public void setIs_have_video(String is_have_video) {
        this.is_have_video = is_have_video;
    }

    public Moments2VideoBean getVideos() {
        return videos;
    }

    public void setVideos(Moments2VideoBean videos) {
        this.videos = videos;
    }

    public String getContent_list_url() {
        return content_list_url;
    }

    public void setContent_list_url(String content_list_url) {
        this.content_list_url = content_list_url;
    }

    public String getForum_indexpic() {
        return forum_indexpic;
    }

    public void setForum_indexpic(String forum_indexpic) {
        this.forum_indexpic = forum_indexpic;
    }

    public String getIs_have_indexpic() {
        return is_have_indexpic;
    }

    public void setIs_have_indexpic(String is_have_indexpic) {
        this.is_have_indexpic = is_have_indexpic;
    }

    public ArrayList<IndexPicBean> getPics() {
        return pics;
    }

    public void setPics(ArrayList<IndexPicBean> pics) {
        this.pics = pics;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getPics_num() {
        return pics_num;
    }

    public void setPics_num(String pics_num) {
        this.pics_num = pics_num;
    }

    public String getMy_post() {
        return my_post;
    }

    public void setMy_post(String my_post) {
        this.my_post = my_post;
    }

    public String getIs_activity() {
        return is_activity;
    }

    public void setIs_activity(String is_activity) {
        this.is_activity = is_activity;
    }

    public String getAct_title() {
        return act_title;
    }

    public void setAct_title(String act_title) {
        this.act_title = act_title;
    }

    public Moments2VoteInfoBean getVote_info() {
        return vote_info;
    }

    public void setVote_info(Moments2VoteInfoBean vote_info) {
        this.vote_info = vote_info;
    }

}
