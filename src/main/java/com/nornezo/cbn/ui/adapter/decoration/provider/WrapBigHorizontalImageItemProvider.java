/*
 * Binds one ManualEntity as a large horizontal image using view binding instead of id lookups.
 * onCreateViewHolder attaches the binding to each new holder, and convert reads it back through
 * BindingHolderUtil, so convert relies on holders created by this provider. Clicks route to the
 * entry and send a statistics event with the parent entity from the hosting ListCommonAdapter.
 */
package com.nornezo.cbn.ui.adapter.decoration.provider;

import android.view.View;
import android.view.ViewGroup;

import com.nornezo.cbn.base.router.RouterActivityPath;
import com.nornezo.cbn.base.staistic.StatisitcsHelper;
import com.nornezo.cbn.base.staistic.entity.PageInfoEntity;
import com.nornezo.cbn.base.viewbinding.brvah.BindingHolderUtil;
import com.nornezo.cbn.common.glide.CommonImageLoader;
import com.nornezo.cbn.common.logger.Logger;
import com.nornezo.cbn.network.base.entity.ManualEntity;
import com.nornezo.cbn.network.base.entity.ProviderMultiEntity;
import com.nornezo.cbn.ui.adapter.decoration.ListCommonAdapter;
import com.nornezo.cbn.ui.adapter.decoration.entity.base.ProviderShowType;
import com.nornezo.cbn.ui.ext.BaseQuickAdapterExtKt;
import com.nornezo.cshd.R;
import com.nornezo.cshd.databinding.LibUiItemWrapBigHorizontalImageBinding;
import com.nornezo.library.adapter.base.provider.BaseItemProvider;
import com.nornezo.library.adapter.base.viewholder.BaseViewHolder;

import java.util.Objects;

public class WrapBigHorizontalImageItemProvider extends BaseItemProvider<ManualEntity> {

    @Override
    public void convert(BaseViewHolder helper, ManualEntity item) {
        Logger.d("WrapBigHorizontalImageItemProvider  convert");
        // The cast matches the binding type attached in onCreateViewHolder.
        LibUiItemWrapBigHorizontalImageBinding binding = (LibUiItemWrapBigHorizontalImageBinding) BindingHolderUtil.getBinding(helper);
        CommonImageLoader.getInstance().displayImage(getContext(),
                item.getHPic(), binding.ivBigHorizontalImage, R.drawable.lib_ui_ic_placeholder_normal);
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, ManualEntity data, int position) {
        RouterActivityPath.navigationTypeStatisitics(getContext(), data);
        ProviderMultiEntity  providerMultiEntity = ((ListCommonAdapter) Objects.requireNonNull(getAdapter())).getProviderMultiEntity();
        PageInfoEntity pageInfo = BaseQuickAdapterExtKt.getPageInfoEntity(Objects.requireNonNull(getAdapter()));
        // Same position-0 label as the other single-entry providers; position 1 reports "1-0".
        StatisitcsHelper.click(position+"-0",data, providerMultiEntity,pageInfo);
    }

    @Override
    public int getItemViewType() {
        return ProviderShowType.WrapBigHorizontalImageItemProvider.getShowType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.lib_ui_item_wrap_big_horizontal_image;
    }
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int layoutResId) {
        // The base holder is created first so the binding has an item view to bind to.
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, layoutResId);;
        return BindingHolderUtil.bind(baseViewHolder, LibUiItemWrapBigHorizontalImageBinding::bind);
    }
}
