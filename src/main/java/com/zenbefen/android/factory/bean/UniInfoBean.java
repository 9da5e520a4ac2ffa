/*
 * Holds a name and an icon string, both stored and returned unchanged with no checks, so either
 * can be null when unset.
 */
package com.zenbefen.android.factory.bean;

/**
 * A mini-program's basic info in the store: its name and icon.
 */
public class UniInfoBean {
    private String name;
    private String icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
