/*
 * Holds a tag's id, name, title and sign as strings. The no-argument constructor leaves all four
 * null for a parser to fill, while the two-argument one sets id and copies the title into both
 * title and name.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One item as the module's lists and JSON parser fill it. */
public class TagBean implements Serializable {

    private String id;
    private String name;
    private String title;
    private String sign;


    public TagBean() {
    }

    /** A tab with its id and title. */
    public TagBean(String id, String title) {
        this.id = id;
        this.title = title;
        // Copied so that getName and getTitle agree on beans built in code, where only one text is
        // given.
        this.name = title;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

}
