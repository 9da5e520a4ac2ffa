/*
 * A FinalDb row for one local praise. Its primary key is built by the praise utility from the
 * module id, an underscore and the item id, and the id and module are also kept in their own
 * columns for reading back.
 */
package com.zenbefen.android.factory.util.praise;

import net.tsz.afinal.db.annotation.sqlite.Id;

import java.io.Serializable;

/** One item the user praised on this device: its module, id and the praise count then. */
public class DBPraiseBean implements Serializable {

    /**
     * The utility deletes by this column before each save, so each key has at most one row.
     */
    @Id(column = "key")
    private String key;

    /**
     * Kept as text, exactly as the statistics bean gave it when the praise was made.
     */
    private String praiseNum;
    private String id;
    private String module_id;
    private boolean praise;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    /**
     * getPraise and isPraise both return the same field.
     */
    public boolean getPraise() {
        return praise;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }

}
