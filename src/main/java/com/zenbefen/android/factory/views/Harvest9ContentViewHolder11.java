/*
 * Row with a fixed 112×75dp thumbnail whose titles turn gray once read.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.Harvest9ItemBean;
import com.zenbefen.android.factory.modharveststyle9.R;
import com.zenbefen.android.util.SizeUtils;

public class Harvest9ContentViewHolder11 extends Harvest9BaseHolder {

    public Harvest9ContentViewHolder11(Context context, ViewGroup parent) {
        super(context, R.layout.harvest9_content_item_view11, parent);
        // Fixed size regardless of screen width, for example 336×225px at 3x density.
        imgWidth = SizeUtils.dp2px(112);
        imgHeight = SizeUtils.dp2px(75);
    }

    @Override
    public void setData(Harvest9ItemBean itemBaseBean) {
        super.setData(itemBaseBean);
    }

    @Override
    public boolean needChangeTextColorWhenClick() {
        return true;
    }

}
