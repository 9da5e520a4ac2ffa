/*
 * Binds horizontally scrolling image-and-title items from ManualEntity data, using the item layout
 * named in its constructor.
 */
package com.nornezo.cbn.ui.adapter.decoration;

import android.widget.ImageView;

import com.nornezo.cbn.common.glide.CommonImageLoader;
import com.nornezo.cbn.network.base.entity.ManualEntity;
import com.nornezo.cshd.R;
import com.nornezo.library.adapter.base.BaseQuickAdapter;
import com.nornezo.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 横向滑动的图文项：图片与标题
 */
public class ScrollTitleImagedapter extends BaseQuickAdapter<ManualEntity, BaseViewHolder> {

    public ScrollTitleImagedapter(List<ManualEntity> data) {
        // Every item uses this one layout, which must contain the tv_title and iv_image ids read
        // in convert.
        super(R.layout.waus_lib_ui_item_scroll_wrap_point_title_image, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ManualEntity item) {
        // Sets the title from getTitle() and loads getHPic() into the image view, passing the
        // normal placeholder drawable to the loader.
        holder.setText(R.id.tv_title, item.getTitle());
        ImageView image = holder.getView(R.id.iv_image);
        CommonImageLoader.getInstance().displayImage(getContext(), item.getHPic(), image, R.drawable.lib_ui_ic_placeholder_normal);
    }
}
