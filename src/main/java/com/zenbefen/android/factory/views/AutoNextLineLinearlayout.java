/*
 * Adds nothing but constructors: all wrapping and measuring come from FlowLayout.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;

import com.zenbefen.android.factory.views.taglayout.FlowLayout;

/**
 * A row of views that goes on in the next line when one is full (the praise avatars of a moments
 * post): the tag layout's FlowLayout under the name the moments layouts use.
 */
public class AutoNextLineLinearlayout extends FlowLayout {
    public AutoNextLineLinearlayout(Context context) {
        super(context);
    }

    public AutoNextLineLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
