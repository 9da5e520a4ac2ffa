/*
 * Holds one forum entry: ids, titles, a cover picture, post counts and a select flag that holds
 * list selection. Values are stored and returned unchanged, with no checks.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One item as the module's lists and JSON parser fill it. */
public class Moments2ForumListBean implements Serializable {

    /**
     * getSelect and isSelect both read this one field, so they can never disagree. It is false
     * until setSelect is called, because a boolean field starts false.
     */
    private boolean select;
    private String id;
    private String title;
    /**
     * indexpic is null until set, so check it before reading its picture fields.
     */
    private IndexPicBean indexpic;
    /**
     * fid and f_title are kept apart from id and title, and nothing here ties the two pairs
     * together, so read the pair the screen needs.
     */
    private String fid;
    private String type;
    private String f_title;
    /**
     * Post counts are strings, so parse them before comparing, since as text "10" sorts before
     * "9".
     */
    private String audit_post_num;
    private String all_post_num;

    public boolean getSelect() {
        return select;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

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

    public IndexPicBean getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(IndexPicBean indexpic) {
        this.indexpic = indexpic;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getF_title() {
        return f_title;
    }

    public void setF_title(String f_title) {
        this.f_title = f_title;
    }

    public String getAudit_post_num() {
        return audit_post_num;
    }

    public void setAudit_post_num(String audit_post_num) {
        this.audit_post_num = audit_post_num;
    }

    public String getAll_post_num() {
        return all_post_num;
    }

    public void setAll_post_num(String all_post_num) {
        this.all_post_num = all_post_num;
    }

}
