/*
 * Holds one option of a vote: id, title, brief, counts, a rate, a cover picture and a list of
 * videos, each stored and returned unchanged.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One item as the module's lists and JSON parser fill it. */
public class Moments2VoteInfoOptionsBean implements Serializable {

    private String id;
    private String title;
    private String brief;
    private String num;
    /**
     * vote_rate is a string as received. The class never computes it from num and total_num, so
     * the three can disagree if they are set separately.
     */
    private String vote_rate;
    private String total_num;
    private IndexPicBean index_pic;
    /**
     * videoList is a raw List, so its elements come back as Object and the reader must cast them.
     * The setter and getter pass the same list instance through.
     */
    private List videoList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getVote_rate() {
        return vote_rate;
    }

    public void setVote_rate(String vote_rate) {
        this.vote_rate = vote_rate;
    }

    public String getTotal_num() {
        return total_num;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
    }

    public IndexPicBean getIndex_pic() {
        return index_pic;
    }

    public void setIndex_pic(IndexPicBean index_pic) {
        this.index_pic = index_pic;
    }

    public List getVideoList() {
        return videoList;
    }

    public void setVideoList(List videoList) {
        this.videoList = videoList;
    }

}
