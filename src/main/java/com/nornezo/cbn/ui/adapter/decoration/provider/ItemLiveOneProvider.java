/*
 * Binds a single live-broadcast cover taken from the first manual entry. It shows the live-state
 * text, a live marker only while the state reads as living, the title, an optional subtitle and a
 * cover image. On click, the row opens the entry through the router when TvUtils reports it as
 * live; otherwise it shows a centered dark toast with the state text. Both paths then log the
 * click under the fixed key "0-0".
 */
package com.nornezo.cbn.ui.adapter.decoration.provider;

import android.view.Gravity;
import android.view.View;

import com.nornezo.cbn.base.router.RouterActivityPath;
import com.nornezo.cbn.base.staistic.StatisitcsHelper;
import com.nornezo.cbn.base.staistic.entity.PageInfoEntity;
import com.nornezo.cbn.common.glide.CommonImageLoader;
import com.nornezo.cbn.common.utilcode.util.ClickUtils;
import com.nornezo.cbn.common.utilcode.util.ColorUtils;
import com.nornezo.cbn.common.utilcode.util.ObjectUtils;
import com.nornezo.cbn.common.utilcode.util.ToastUtils;
import com.nornezo.cbn.network.base.entity.ManualEntity;
import com.nornezo.cbn.network.base.entity.ProviderMultiEntity;
import com.nornezo.cbn.ui.adapter.decoration.entity.base.ProviderType;
import com.nornezo.cbn.ui.adapter.ext.BaseItemProviderLayout;
import com.nornezo.cbn.ui.adapter.ext.ProLayoutEntity;
import com.nornezo.cbn.ui.antui.util.TvUtils;
import com.nornezo.cbn.ui.ext.BaseItemProviderExtKt;
import com.nornezo.cbn.ui.ext.BaseQuickAdapterExtKt;
import com.nornezo.cshd.R;
import com.nornezo.library.adapter.base.viewholder.BaseViewHolder;

import java.util.Objects;

/**
 * 直播展示封面, 样式UI固定
 */
public class ItemLiveOneProvider extends BaseItemProviderLayout<ProviderMultiEntity> {

    public ItemLiveOneProvider(ProLayoutEntity layoutEntity) {
        super(layoutEntity);
    }

    @Override
    public int getItemViewType() {
        return ProviderType.ItemLiveOneProvider.getType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.lib_ui_item_live_one;
    }

    @Override
    public void convert(BaseViewHolder helper, ProviderMultiEntity entity) {
        super.convert(helper, entity);

        // The list is assumed non-null. An empty list removes the row before get(0) is reached.
        if (entity.getManualList().size() == 0) {
            BaseItemProviderExtKt.removeItem(this, helper);
            return;
        }

        ManualEntity manual = entity.getManualList().get(0);
        // Computed once at bind time from the entry's describe and duration. The same text is
        // reused by the click toast, so the toast shows the state as it was when the row was
        // bound.
        String liveState = TvUtils.getLiveState(manual.getDescribe(), manual.getDuration());
        helper.setText(R.id.tv_live_state, liveState);
        // The marker shows only when the state text exactly matches the living string resource, so
        // the comparison depends on TvUtils returning that same resource text.
        helper.setGone(R.id.pt_state, !liveState.equals(getContext().getResources().getString(R.string.lib_ui_living)));
        helper.setText(R.id.name, manual.getTitle());
        // The subtitle view is hidden when the subtitle is empty, and its text is still set either
        // way.
        helper.setGone(R.id.watching_focus, ObjectUtils.isEmpty(manual.getSubTitle()));
        helper.setText(R.id.watching_focus, manual.getSubTitle());
        CommonImageLoader.getInstance().displayImage(getContext(), manual.getHPic(), helper.getView(R.id.image), R.drawable.lib_ui_ic_placeholder_normal);

        helper.itemView.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
            @Override
            public void onDebouncingClick(View v) {
                // Liveness is checked again at click time rather than taken from liveState, so the
                // click can navigate even when the label, computed at bind time, said otherwise.
                if (TvUtils.isLiving(manual.getDescribe(), manual.getDuration())) {
                    RouterActivityPath.navigationTypeStatisitics(getContext(), manual);
                } else {
                    ToastUtils.make()
                            .setBgColor(ColorUtils.getColor(R.color.lib_base_black_alpha_80))
                            .setGravity(Gravity.CENTER, 0, 0)
                            .setMode("dark").show(liveState);
                }

                // The statistic is recorded whether the click navigated or only showed the toast.
                PageInfoEntity pageInfoEntity = BaseQuickAdapterExtKt.getPageInfoEntity(Objects.requireNonNull(getAdapter()));
                StatisitcsHelper.click("0-0", manual, entity, pageInfoEntity);
            }
        });
    }
}
