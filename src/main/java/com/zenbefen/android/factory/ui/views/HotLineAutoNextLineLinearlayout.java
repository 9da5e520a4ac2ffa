/*
 * Adds no behaviour: both constructors pass straight to FlowLayout, so all measuring and wrapping
 * is done by FlowLayout.
 */
package com.zenbefen.android.factory.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import com.zenbefen.android.factory.views.taglayout.FlowLayout;

/**
 * A row of views that goes on in the next line when one is full (the followers of a hot-line
 * question): the tag layout's FlowLayout under the name the hot-line layouts use.
 */
public class HotLineAutoNextLineLinearlayout extends FlowLayout {
    public HotLineAutoNextLineLinearlayout(Context context) {
        super(context);
    }

    /**
     * This is the constructor used when the view is inflated from XML.
     */
    public HotLineAutoNextLineLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
