/*
 * Pairs a tab's title with a tag fixed at construction. The int constructor boxes its tag to an
 * Integer, so getTag returns either an Integer or a String, and callers must check which before
 * casting.
 */
package com.zenbefen.android.factory.bean;

/** One tab of a pager's title bar: the text shown and the tag (index or key) it stands for. */
public class TabData {

    private String title;
    private Object tag;

    public TabData(String title, int tag) {
        this.title = title;
        this.tag = tag;
    }

    public TabData(String title, String tag) {
        this.title = title;
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public Object getTag() {
        return tag;
    }
}
