/*
 * Reuses the MixMedia 17 tab title unchanged, bolding the selected tab the same way.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;

/**
 * The date tab of the MixMedia 18 program lists: the selected date in its colour and bold, as MixMedia 17's.
 */
public class MixMedia18SimplePagerTitleView extends MixMedia17SimplePagerTitleView {

    public MixMedia18SimplePagerTitleView(Context context) {
        super(context);
    }
}
