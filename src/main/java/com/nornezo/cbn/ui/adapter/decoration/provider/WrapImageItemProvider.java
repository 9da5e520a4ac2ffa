/*
 * Binds a row that shows the first two ManualEntity entries of a ProviderMultiEntity as two images
 * with titles, and turns a tap on either frame into navigation plus a click statistic. convert
 * removes the row when fewer than two entries exist and otherwise trims the list to two.
 * onChildClick reads the same list again and picks entry 0 or 1 by which frame was tapped.
 */
package com.nornezo.cbn.ui.adapter.decoration.provider;

import android.view.View;
import android.widget.ImageView;

import com.nornezo.cbn.base.router.RouterActivityPath;
import com.nornezo.cbn.base.staistic.StatisitcsHelper;
import com.nornezo.cbn.base.staistic.entity.PageInfoEntity;
import com.nornezo.cbn.common.glide.CommonImageLoader;
import com.nornezo.cbn.network.base.entity.ManualEntity;
import com.nornezo.cbn.network.base.entity.ProviderMultiEntity;
import com.nornezo.cbn.ui.adapter.decoration.entity.base.ProviderType;
import com.nornezo.cbn.ui.adapter.ext.BaseItemProviderLayout;
import com.nornezo.cbn.ui.adapter.ext.ProLayoutEntity;
import com.nornezo.cbn.ui.ext.BaseItemProviderExtKt;
import com.nornezo.cbn.ui.ext.BaseQuickAdapterExtKt;
import com.nornezo.cshd.R;
import com.nornezo.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;
import java.util.Objects;

public class WrapImageItemProvider extends BaseItemProviderLayout<ProviderMultiEntity> {

    public WrapImageItemProvider(ProLayoutEntity layoutEntity) {
        super(layoutEntity);
        // Registering both frames routes taps on them to onChildClick below; a frame left out here
        // would not report clicks.
        addChildClickViewIds(R.id.fl_wrap_one, R.id.fl_wrap_two);
    }

    @Override
    public int getItemViewType() {
        return ProviderType.WrapImageItemProvider.getType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.wasu_lib_ui_item_two_wrap_image;
    }

    @Override
    public void convert(BaseViewHolder helper, ProviderMultiEntity item) {
        super.convert(helper, item);
        List<ManualEntity> manualList = item.getManualList();
        // A row with zero or one entry cannot fill both slots, so it is removed from the adapter
        // rather than drawn half empty.
        if (manualList.size() < 2) {
            BaseItemProviderExtKt.removeItem(this, helper);
            return;
        }
        if (manualList.size() > 2) {
            // Extra entries are dropped: with five entries only indexes 0 and 1 are shown.
            manualList = manualList.subList(0, 2);
        }
        CommonImageLoader.getInstance().displayImage(context, manualList.get(0).getHPic(), (ImageView) helper.getView(R.id.iv_wrap_one), R.drawable.lib_ui_ic_placeholder_normal);
        helper.setText(R.id.tv_news_head, manualList.get(0).getTitle());
        CommonImageLoader.getInstance().displayImage(context, manualList.get(1).getHPic(), (ImageView) helper.getView(R.id.iv_wrap_two), R.drawable.lib_ui_ic_placeholder_normal);
        helper.setText(R.id.tv_news_cctv, manualList.get(1).getTitle());
    }

    @Override
    public void onChildClick(BaseViewHolder helper, View view,  ProviderMultiEntity data, int position) {
        super.onChildClick(helper, view, data, position);
        List<ManualEntity> manualList = data.getManualList();
        // Page info comes from the owning adapter; requireNonNull throws if the provider is not
        // attached to one.
        PageInfoEntity pageInfoEntity = BaseQuickAdapterExtKt.getPageInfoEntity(Objects.requireNonNull(getAdapter()));
        // The first frame maps to entry 0 with label "0-0"; any other registered view, here only
        // the second frame, maps to entry 1 with label "0-1".
        if (view.getId() == R.id.fl_wrap_one) {
            RouterActivityPath.navigationTypeStatisitics(getContext(), manualList.get(0));
            StatisitcsHelper.click("0-0", manualList.get(0), data, pageInfoEntity);
        } else {
            RouterActivityPath.navigationTypeStatisitics(getContext(), manualList.get(1));
            StatisitcsHelper.click("0-1", manualList.get(1), data, pageInfoEntity);
        }
    }
}
