/*
 * Holds four strings for one entry, id, name, indexpic and outlink, each written and returned
 * unchanged by its setter and getter; nothing here checks that indexpic or outlink is a
 * well-formed URL, and unset fields read as null.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One item as the module's lists and JSON parser fill it. */
public class Harvest9SubscribeSortBean implements Serializable {

    private String id;
    private String name;
    private String indexpic;
    private String outlink;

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

    public String getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(String indexpic) {
        this.indexpic = indexpic;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

}
