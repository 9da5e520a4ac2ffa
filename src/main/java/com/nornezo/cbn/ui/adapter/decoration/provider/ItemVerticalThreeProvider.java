/*
 * Lays out exactly three portrait tiles in a three-column grid. Rows with fewer than three entries
 * are removed, and longer lists are trimmed to the first three. The tiles are bound through
 * CommonAdapter with the vertical-three item layout. Clicks are debounced, open the tile through
 * the router and log "0-" plus the tile position.
 */
package com.nornezo.cbn.ui.adapter.decoration.provider;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.cbn.base.router.RouterActivityPath;
import com.nornezo.cbn.base.staistic.StatisitcsHelper;
import com.nornezo.cbn.base.staistic.entity.PageInfoEntity;
import com.nornezo.cbn.common.utilcode.util.ClickUtils;
import com.nornezo.cbn.common.utilcode.util.ObjectUtils;
import com.nornezo.cbn.network.base.entity.ManualEntity;
import com.nornezo.cbn.network.base.entity.ProviderMultiEntity;
import com.nornezo.cbn.ui.adapter.decoration.CommonAdapter;
import com.nornezo.cbn.ui.adapter.decoration.GridSpaceItemDecoration;
import com.nornezo.cbn.ui.adapter.decoration.entity.base.ProviderType;
import com.nornezo.cbn.ui.adapter.ext.BaseItemProviderLayout;
import com.nornezo.cbn.ui.adapter.ext.ProLayoutEntity;
import com.nornezo.cbn.ui.ext.BaseItemProviderExtKt;
import com.nornezo.cbn.ui.ext.BaseQuickAdapterExtKt;
import com.nornezo.cshd.R;
import com.nornezo.library.adapter.base.BaseQuickAdapter;
import com.nornezo.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;
import java.util.Objects;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * 竖排3图
 */
public class ItemVerticalThreeProvider extends BaseItemProviderLayout<ProviderMultiEntity> {
    public ItemVerticalThreeProvider(ProLayoutEntity layoutEntity) {
        super(layoutEntity);
    }

    @Override
    public int getItemViewType() {
        return ProviderType.ItemVerticalThreeProvider.getType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.wasu_lib_ui_recycle_view;
    }

    @Override
    public void convert(BaseViewHolder helper, ProviderMultiEntity entity) {
        super.convert(helper, entity);

        // The entity itself is assumed non-null. An empty list or fewer than three entries removes
        // the row.
        if (ObjectUtils.isEmpty(entity.getManualList()) || entity.getManualList().size() < 3) {
            BaseItemProviderExtKt.removeItem(this, helper);
            return;
        }

        RecyclerView mRecyclerView = (RecyclerView) helper.getView(R.id.rv_list);
        // One grid row of three columns matches the three tiles bound below.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Added only once per reused list view, because repeated binds would otherwise stack the
        // gaps. The decoration uses three columns with 10dp gaps, converted to pixels, in both
        // directions.
        if (mRecyclerView.getItemDecorationCount() == 0) {
            mRecyclerView.addItemDecoration(new GridSpaceItemDecoration(3, AutoSizeUtils.dp2px(getContext(), 10.0f), AutoSizeUtils.dp2px(getContext(), 10.0f)));
        }

        List<ManualEntity> data = entity.getManualList();
        // Five entries become the first three. Exactly three are used as they are.
        if (data.size() > 3) {
            data = data.subList(0, 3);
        }

        BaseQuickAdapter adapter = new CommonAdapter(R.layout.wasu_lib_ui_item_teleplay_vertical_three, data, true);
        mRecyclerView.setAdapter(adapter);
        // position is the tile's index in the grid, 0 to 2, and is logged as "0-" plus that index.
        adapter.setOnItemClickListener(new ClickUtils.OnDebouncingItemClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onDebouncingClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                ManualEntity manual = (ManualEntity) adapter.getItem(position);
                RouterActivityPath.navigationTypeStatisitics(getContext(), manual);
                PageInfoEntity pageInfoEntity = BaseQuickAdapterExtKt.getPageInfoEntity(Objects.requireNonNull(getAdapter()));
                StatisitcsHelper.click("0-" + position, manual, entity, pageInfoEntity);
            }
        });
    }
}
