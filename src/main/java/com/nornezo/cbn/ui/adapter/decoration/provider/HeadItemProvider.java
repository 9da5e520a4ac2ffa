/*
 * Item provider for a head entry in a provider-based list: it reports its view type and layout,
 * then fills title, description and a large image from a ManualEntity.
 */
package com.nornezo.cbn.ui.adapter.decoration.provider;

import android.widget.ImageView;

import com.nornezo.cbn.common.glide.CommonImageLoader;
import com.nornezo.cbn.network.base.entity.ManualEntity;
import com.nornezo.cbn.ui.adapter.decoration.entity.base.ProviderShowType;
import com.nornezo.cshd.R;
import com.nornezo.library.adapter.base.provider.BaseItemProvider;
import com.nornezo.library.adapter.base.viewholder.BaseViewHolder;

/**
 * 列表头条：大图、标题与简介
 */
public class HeadItemProvider extends BaseItemProvider<ManualEntity> {

    @Override
    public int getItemViewType() {
        // The multi-type adapter uses this value to route items of this show type to this
        // provider.
        return ProviderShowType.HeadItemProvider.getShowType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.lib_ui_item_head;
    }

    @Override
    public void convert(BaseViewHolder helper, ManualEntity item) {
        // Title from getTitle(), description from getDescribe(), and the image from getHPic(),
        // with the normal placeholder drawable.
        helper.setText(R.id.tv_special_title, item.getTitle());
        helper.setText(R.id.tv_descript, item.getDescribe());
        ImageView image = helper.getView(R.id.iv_head_image);
        CommonImageLoader.getInstance().displayImage(getContext(), item.getHPic(), image, R.drawable.lib_ui_ic_placeholder_normal);
    }
}
