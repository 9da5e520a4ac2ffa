/*
 * One row of the sls_log table: a plain bean whose fields map to columns of the same names.
 * LogEntityDao_Impl fills it through the setters when reading rows and reads it through the
 * getters when binding them.
 */
package com.nornezo.log_service_base.db.bean;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 发送失败、待补发的一条日志
 */
@Entity(tableName = "sls_log")
public class LogEntity {
    /**
     * An id of 0 marks a row not yet stored, because the insert turns 0 into NULL and SQLite picks
     * the id. Rows read back carry their stored id, which deletion matches on.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;
    private String project;
    private String store;
    private String endPoint;
    private String jsonString;
    /**
     * Boxed so that a missing time stays null and is stored as SQL NULL rather than 0.
     */
    private Long timestamp;
    private String channel;
    private String configInfo;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getConfigInfo() {
        return configInfo;
    }

    public void setConfigInfo(String configInfo) {
        this.configInfo = configInfo;
    }
}
