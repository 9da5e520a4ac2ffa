/*
 * Binds one Harvest9ItemBean into the harvest9_item_view3 layout on top of Harvest9BaseHolder. The
 * constructor fixes an image box sized from the screen width. setData shows or hides the corner
 * tag and the click-count block, and resetView applies the stored size to the index layout. Each
 * optional view is checked with retrieveView first, so layouts that leave a view out still bind.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.Harvest9ItemBean;
import com.zenbefen.android.factory.modharveststyle9.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.SizeUtils;

public class Harvest9ViewHolder3 extends Harvest9BaseHolder {


    @Override
    public boolean needChangeTextColorWhenClick() {
        return true;
    }

    public Harvest9ViewHolder3(Context mContext, ViewGroup parent) {
        super(mContext, R.layout.harvest9_item_view3, parent);
        // The image box is the screen width minus 30dp, and its height is 0.52 of that width. For
        // example, a 1080px screen with 30dp = 90px gives 990 x 514, since the int cast truncates
        // 514.8.
        imgWidth = Variable.WIDTH - SizeUtils.dp2px(30);
        imgHeight = (int) (imgWidth * 0.52);
    }


    @Override
    public void setData(Harvest9ItemBean dataBean) {
        super.setData(dataBean);

        //类型标签
        if (retrieveView(R.id.harvest9_extend_tag_lt_tv) != null) {
            if (Util.isEmpty(dataBean.getExtend_tag_lt())) {
                setVisibiity(R.id.harvest9_extend_tag_lt_layout, false);
            } else {
                setVisibiity(R.id.harvest9_extend_tag_lt_layout, true);
                setTextView(R.id.harvest9_extend_tag_lt_tv, dataBean.getExtend_tag_lt());
            }
        }

        //点击数为空或为0时不展示，其余情况展示
        if (retrieveView(R.id.harvest9_click_layout) != null) {
            // Hidden when Util.isEmpty says so and for the exact string "0"; a value such as "00"
            // still shows the block.
            if (Util.isEmpty(dataBean.getClick_num()) || TextUtils.equals(dataBean.getClick_num(), "0")) {
                setVisibiity(R.id.harvest9_click_layout, false);
            } else {
                setVisibiity(R.id.harvest9_click_layout, true);
            }
        }

    }

    @Override
    public void resetView() {
        super.resetView();
        if (retrieveView(R.id.harvest9_index_layout) != null) {
            // Writes the constructor's imgWidth and imgHeight straight into the index layout's
            // existing layout params.
            retrieveView(R.id.harvest9_index_layout).getLayoutParams().width = imgWidth;
            retrieveView(R.id.harvest9_index_layout).getLayoutParams().height = imgHeight;
        }
    }

}
