/*
 * Fills a grid of function entries from ManualEntity items, one fixed item layout per entry,
 * showing each item's title and image.
 */
package com.nornezo.cbn.ui.adapter;

import android.widget.ImageView;

import com.nornezo.cbn.common.glide.CommonImageLoader;
import com.nornezo.cbn.network.base.entity.ManualEntity;
import com.nornezo.cshd.R;
import com.nornezo.library.adapter.base.BaseQuickAdapter;
import com.nornezo.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 功能入口宫格：图标与名称
 */
public class MineFunctionAdapter extends BaseQuickAdapter<ManualEntity, BaseViewHolder> {

    public MineFunctionAdapter(List<ManualEntity> data) {
        // Every entry uses the same layout, so this adapter has a single view type.
        super(R.layout.lib_ui_item_mine_function, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ManualEntity item) {
        // Text comes from getTitle(), and the icon is loaded from getHPic() with the normal
        // placeholder drawable.
        holder.setText(R.id.tv_title, item.getTitle());
        ImageView icon = holder.getView(R.id.iv_icon);
        CommonImageLoader.getInstance().displayImage(getContext(), item.getHPic(), icon, R.drawable.lib_ui_ic_placeholder_normal);
    }
}
