/*
 * Row with a wide cover image, sized from Variable.WIDTH, whose titles turn gray once read.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.Harvest9ItemBean;
import com.zenbefen.android.factory.modharveststyle9.R;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.SizeUtils;

public class Harvest9ContentViewHolder1 extends Harvest9BaseHolder{

    public Harvest9ContentViewHolder1(Context context, ViewGroup parent) {
        super(context,R.layout.harvest9_content_item_view1,parent);
        // The height keeps a 0.52 ratio. For example, a Variable.WIDTH of 1080px at a 3x density
        // gives 990px, and a height of 514px after truncation.
        imgWidth = Variable.WIDTH-SizeUtils.dp2px(30);
        imgHeight = (int) (imgWidth*0.52);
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
