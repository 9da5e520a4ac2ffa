/*
 * Adds nothing to the library's RoundedImageView. Its three constructors pass straight through, so
 * layouts can inflate it under this class name with every attribute the parent reads.
 */
package com.zenbefen.android.factory.ui.views.imageview;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * The factory layouts' round-cornered image view: the rounded image view under the name those
 * layouts use.
 */
public class RoundImageView extends RoundedImageView {
    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
