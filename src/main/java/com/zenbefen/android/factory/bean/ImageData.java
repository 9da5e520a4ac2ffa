/*
 * Describes one picture: a url, two int sizes, two string sizes and a module_id. height, width and
 * url are public, so callers may write them directly and bypass the setters.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A bean of the factory screens.
 */
public class ImageData implements Serializable {
    /**
     * The int height and width default to 0, and they are separate from the imgheight and imgwidth
     * strings; setting one pair never updates the other.
     */
    public int height;
    private String imgheight;
    private String imgwidth;
    public String url;
    /** The id the server keeps the picture under (to delete it from an edited post). */
    private String module_id;
    public int width;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getImgheight() {
        return imgheight;
    }

    public void setImgheight(String imgheight) {
        this.imgheight = imgheight;
    }

    public String getImgwidth() {
        return imgwidth;
    }

    public void setImgwidth(String imgwidth) {
        this.imgwidth = imgwidth;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }
}
