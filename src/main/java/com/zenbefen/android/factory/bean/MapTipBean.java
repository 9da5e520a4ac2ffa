/*
 * Holds a suggestion's fid and id, a remote image string, a display name and a local int image id,
 * all mutable through setters.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A place or bus line suggested on the map search.
 */
public class MapTipBean implements Serializable {
    private String fid;
    private String id;
    private String image;
    private String name;
    /**
     * An int image id kept apart from the image string; it is 0 unless set by the two-argument
     * constructor or setSrcImageID.
     */
    private int srcImageID;

    public MapTipBean() {
    }

    /**
     * Fills only name and srcImageID, leaving fid, id and image null; the no-argument constructor
     * leaves every field at its default.
     */
    public MapTipBean(String name, int srcImageID) {
        this.name = name;
        this.srcImageID = srcImageID;
    }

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSrcImageID() {
        return srcImageID;
    }

    public void setSrcImageID(int srcImageID) {
        this.srcImageID = srcImageID;
    }
}
