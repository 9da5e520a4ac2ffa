/*
 * Shows one manual entry as a single large horizontal image and, when it is tapped, opens the
 * entry's target and records a click statistic. onCreateViewHolder attaches a view binding to
 * every new holder, and convert later reads that binding back through
 * BindingHolderUtil.getBinding, so a holder must be created here before it is bound. The click
 * path reads the owning adapter twice: once cast to ListCommonAdapter for the section entity, and
 * once through BaseQuickAdapterExtKt for the page info. Both values go to StatisitcsHelper.click.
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

public class ServiceLiveProvider extends BaseItemProvider<ManualEntity> {

    @Override
    public void convert(BaseViewHolder helper, ManualEntity item) {
        Logger.d("ServiceLiveProvider  convert");
        LibUiItemWrapBigHorizontalImageBinding binding = BindingHolderUtil.getBinding(helper);
        // The picture comes from the entry's HPic field, and the normal placeholder drawable is
        // passed for the image view.
        CommonImageLoader.getInstance().displayImage(getContext(), item.getHPic(), binding.ivBigHorizontalImage, R.drawable.lib_ui_ic_placeholder_normal);
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, ManualEntity item, int position) {
        // Navigation runs before any statistics work. If getAdapter() returns null, requireNonNull
        // throws only after navigation has already been requested.
        RouterActivityPath.navigationTypeStatisitics(getContext(), item);
        //数据统计相关...
        ProviderMultiEntity providerMultiEntity = ((ListCommonAdapter) Objects.requireNonNull(getAdapter())).getProviderMultiEntity();
        PageInfoEntity pageInfoEntity = BaseQuickAdapterExtKt.getPageInfoEntity(Objects.requireNonNull(getAdapter()));
        // The position key is the adapter position followed by "-0". For example, the item at
        // position 3 reports "3-0".
        StatisitcsHelper.click(position + "-0", item, providerMultiEntity, pageInfoEntity);
    }

    @Override
    public int getItemViewType() {
        // This provider handles only items whose view type equals
        // ProviderShowType.ServiceLiveProvider's show type.
        return ProviderShowType.ServiceLiveProvider.getShowType();
    }

    @Override
    public int getLayoutId() {
        // Same layout as ServiceWelfareProvider, which is why both bind through
        // LibUiItemWrapBigHorizontalImageBinding.
        return R.layout.lib_ui_item_wrap_big_horizontal_image;
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        // Wraps the inflated holder with a binding built by the generated bind method, so
        // getBinding in convert can find it.
        return BindingHolderUtil.bind(baseViewHolder, LibUiItemWrapBigHorizontalImageBinding::bind);
    }
}
