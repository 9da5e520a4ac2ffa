/*
 * Holds the settings and current results of a vote, with its options in a list of
 * Moments2VoteInfoOptionsBean. Every number and flag is a string, stored and returned unchanged,
 * so screens parse these values before comparing or counting.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One item as the module's lists and JSON parser fill it. */
public class Moments2VoteInfoBean implements Serializable {

    private String type;
    /**
     * daily_times and times are separate values that the class never relates to each other, so
     * parse each on its own before use.
     */
    private String daily_times;
    private String times;
    private String is_multi_select;
    /**
     * max and min are strings, so compare them as numbers, since as text "10" is less than "9".
     */
    private String max;
    private String min;
    /**
     * total_num and voter_num are separate counts kept as received. The class does not derive
     * either one from the other or from the options.
     */
    private String total_num;
    private String voter_num;
    private String option_num;
    private String is_bind_mobile;
    private String create_time;
    private String vote_status;
    private String show_progress;
    /**
     * The getter returns this same list and the setter stores the caller's list without copying,
     * so a change made through either reference shows in the bean. The list is null until set.
     */
    private ArrayList<Moments2VoteInfoOptionsBean> options;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDaily_times() {
        return daily_times;
    }

    public void setDaily_times(String daily_times) {
        this.daily_times = daily_times;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getIs_multi_select() {
        return is_multi_select;
    }

    public void setIs_multi_select(String is_multi_select) {
        this.is_multi_select = is_multi_select;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getTotal_num() {
        return total_num;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
    }

    public String getVoter_num() {
        return voter_num;
    }

    public void setVoter_num(String voter_num) {
        this.voter_num = voter_num;
    }

    public String getOption_num() {
        return option_num;
    }

    public void setOption_num(String option_num) {
        this.option_num = option_num;
    }

    public String getIs_bind_mobile() {
        return is_bind_mobile;
    }

    public void setIs_bind_mobile(String is_bind_mobile) {
        this.is_bind_mobile = is_bind_mobile;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getVote_status() {
        return vote_status;
    }

    public void setVote_status(String vote_status) {
        this.vote_status = vote_status;
    }

    public String getShow_progress() {
        return show_progress;
    }

    public void setShow_progress(String show_progress) {
        this.show_progress = show_progress;
    }

    public ArrayList<Moments2VoteInfoOptionsBean> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<Moments2VoteInfoOptionsBean> options) {
        this.options = options;
    }

}
