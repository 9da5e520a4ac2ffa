/*
 * Room row of tb_search_history, holding a keyword and two long timestamps stored as create_time
 * and update_time. SearchHistoryDao_Impl binds these getters when it writes and fills these
 * setters when it reads. It orders and prunes rows by update_time.
 */
package com.nornezo.cbn.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * 一条搜索记录：关键词及其创建、最近搜索时间
 */
@Entity(tableName = "tb_search_history")
public class SearchHistoryEntity implements Serializable {
    /**
     * An id of 0 lets the database assign the next id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String keyWord;
    @ColumnInfo(name = "create_time")
    private long createTime;
    @ColumnInfo(name = "update_time")
    private long updateTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
