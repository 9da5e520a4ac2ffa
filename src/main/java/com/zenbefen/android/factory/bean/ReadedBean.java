/*
 * Holds one record of a list item the user has opened, kept in a local table through the afinal
 * database annotations and keyed by key.
 */
package com.zenbefen.android.factory.bean;

import net.tsz.afinal.db.annotation.sqlite.Id;

/**
 * One list item the user has opened, kept so the list can grey its title.
 */
public class ReadedBean {
    @Id(column = "key")
    private String key;
    private String module_id;
    private String content_id;
    private String save_time;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getSave_time() {
        return save_time;
    }

    public void setSave_time(String save_time) {
        this.save_time = save_time;
    }
}
