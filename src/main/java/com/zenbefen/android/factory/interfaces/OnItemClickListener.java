/*
 * Item-click callback with two optional overloads.
 */
package com.zenbefen.android.factory.interfaces;

/**
 * Told which list item was tapped: by its data, or by its position. A screen overrides the form
 * its list reports.
 */
public abstract class OnItemClickListener {
    /**
     * Both overloads do nothing by default, so a subclass overrides only the one its list calls.
     */
    public void setOnItemClickListener(Object object) {
    }

    public void setOnItemClickListener(int position) {
    }
}
