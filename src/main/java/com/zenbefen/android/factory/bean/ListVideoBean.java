/*
 * Pairs a url string with an int position, each behind a getter and setter. Until they are set,
 * url is null and position is 0, so a 0 cannot be told apart from a real first position.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One item as the module's lists and JSON parser fill it. */
public class ListVideoBean implements Serializable {

    private String url;
    private int position;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
