/*
 * Stores one cached row as three strings with no logic of its own. The database library reads and
 * writes these fields, and callers set them before saving.
 */
package com.zenbefen.android.factory.bean;

import net.tsz.afinal.db.annotation.sqlite.Id;

/**
 * One cached answer of the back end, kept by the URL it came from.
 */
public class DBDetailBean {
    @Id(column = "url")
    private String url;
    private String data;
    /**
     * save_time is plain text, and nothing here parses or compares it.
     */
    private String save_time;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getSave_time() {
        return save_time;
    }

    public void setSave_time(String save_time) {
        this.save_time = save_time;
    }
}
