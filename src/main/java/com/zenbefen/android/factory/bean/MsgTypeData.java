/*
 * Holds one kind of message for the map module's message tabs: its ids, display name, order and
 * status, each stored and returned unchanged.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A kind of message in the map module's message tabs.
 */
public class MsgTypeData implements Serializable {
    private String fid;
    private String id;
    private String name;
    /**
     * order_id is a string, so to sort tabs by it, parse it first, since as text "10" comes before
     * "9".
     */
    private String order_id;
    private String status;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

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

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
