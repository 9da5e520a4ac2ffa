/*
 * Holds one theme entry as a display name, theme and content ids kept as strings, and a selection
 * flag, each stored exactly as set with no checks.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One item as the module's lists and JSON parser fill it. */
public class ShortVideo4ThemeBean implements Serializable {

    private String name;
    private String theme_id;
    private String content_id;
    /**
     * Defaults to false until setSelected is called; getSelected and isSelected both return this
     * same field, so either accessor sees the latest change.
     */
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTheme_id() {
        return theme_id;
    }

    public void setTheme_id(String theme_id) {
        this.theme_id = theme_id;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public boolean getSelected() {
        return selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
