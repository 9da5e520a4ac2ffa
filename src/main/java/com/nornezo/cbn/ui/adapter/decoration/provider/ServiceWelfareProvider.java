/*
 * Shows a manual entry as one large horizontal image, and on tap it navigates to the entry's
 * target and logs a click. The code matches ServiceLiveProvider except for the show type it
 * registers under. The binding attached in onCreateViewHolder is what convert reads back. The
 * click path reads the section entity from the owning ListCommonAdapter and the page info from the
 * same adapter, then passes both to StatisitcsHelper.click.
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

public class ServiceWelfareProvider extends BaseItemProvider<ManualEntity> {

    @Override
    public void convert(BaseViewHolder helper, ManualEntity item) {
        Logger.d("ServiceWelfareProvider  convert");
        LibUiItemWrapBigHorizontalImageBinding binding = BindingHolderUtil.getBinding(helper);
        // Loads the entry's HPic into the big image view and passes the normal placeholder
        // resource.
        CommonImageLoader.getInstance().displayImage(getContext(), item.getHPic(), binding.ivBigHorizontalImage, R.drawable.lib_ui_ic_placeholder_normal);
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, ManualEntity item, int position) {
        // Routing is requested first. A null adapter only fails afterwards, at requireNonNull.
        RouterActivityPath.navigationTypeStatisitics(getContext(), item);
        //数据统计相关...
        ProviderMultiEntity providerMultiEntity = ((ListCommonAdapter) Objects.requireNonNull(getAdapter())).getProviderMultiEntity();
        PageInfoEntity pageInfoEntity = BaseQuickAdapterExtKt.getPageInfoEntity(Objects.requireNonNull(getAdapter()));
        // The click key is "<position>-0". For example, position 0 gives "0-0" and position 5
        // gives "5-0".
        StatisitcsHelper.click(position + "-0", item, providerMultiEntity, pageInfoEntity);
    }

    @Override
    public int getItemViewType() {
        // Selects this provider for items whose show type matches
        // ProviderShowType.ServiceWelfareProvider.
        return ProviderShowType.ServiceWelfareProvider.getShowType();
    }

    @Override
    public int getLayoutId() {
        // Shares its layout with ServiceLiveProvider, so the same generated binding class applies.
        return R.layout.lib_ui_item_wrap_big_horizontal_image;
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        // The binding must be attached here, because convert reads it with
        // BindingHolderUtil.getBinding and has no other way to reach the image view.
        return BindingHolderUtil.bind(baseViewHolder, LibUiItemWrapBigHorizontalImageBinding::bind);
    }
}
