/*
 * Holds three strings for one column, each set and read unchanged through its accessor pair; id
 * and ext_type stay text, and any field not yet set reads as null.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/** One item as the module's lists and JSON parser fill it: a column of a subscription account. */
public class Harvest9ColumnBean implements Serializable {
    private String id;
    private String name;
    private String ext_type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExt_type() {
        return ext_type;
    }

    public void setExt_type(String ext_type) {
        this.ext_type = ext_type;
    }
}
