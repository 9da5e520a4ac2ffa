/*
 * Inflates its own row layout and passes it to the base class, overriding only the picture size.
 */
package com.zenbefen.android.factory.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenbefen.android.factory.modhotlinestyle1.R;
import com.zenbefen.android.factory.util.Util;

/**
 * The default hot-line row (style 2): the title beside a small index picture.
 */
public class HotLine1ModMixListStyle12UI2 extends HotLine1ModMixListStyle12BaseUI {

    public HotLine1ModMixListStyle12UI2(Context context, ViewGroup parent) {
        // attachToRoot is false, so the parent only supplies layout params; the row is not added
        // to it here.
        super(context, LayoutInflater.from(context).inflate(R.layout.hotline_mix12_ui2, parent, false));
    }

    @Override
    public void setImageSize() {
        // Fixed 113 by 75 values passed through Util.toDip.
        imgWidth = Util.toDip(113);
        imgHeight = Util.toDip(75);
    }
}
