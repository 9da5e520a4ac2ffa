/*
 * Holds one search word of the local history, with its id and save time, each stored and returned
 * unchanged.
 */
package com.zenbefen.android.factory.bean;

/**
 * One search word kept in the local history, with the time it was searched.
 */
public class SearchHistoryBean {
    /**
     * id is an int, so it reads 0 until set.
     */
    private int id;
    private String keyword;
    private String savetime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getSavetime() {
        return savetime;
    }

    public void setSavetime(String savetime) {
        this.savetime = savetime;
    }
}
