/*
 * Holds the moments announcement shown above the list: id, title, body text, creation time and a
 * cover picture, each stored and returned unchanged.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * The moments announcement shown above the list.
 */
public class MomentsAnnounceBean implements Serializable {
    private String id;
    private String title;
    /**
     * The body text lives in this field under the name conten and is read and written only through
     * getConten and setConten.
     */
    private String conten;
    /**
     * create_time is plain text, and no date format is imposed here.
     */
    private String create_time;
    private IndexPicBean indexpic;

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

    public String getConten() {
        return conten;
    }

    public void setConten(String conten) {
        this.conten = conten;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public IndexPicBean getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(IndexPicBean indexpic) {
        this.indexpic = indexpic;
    }
}
