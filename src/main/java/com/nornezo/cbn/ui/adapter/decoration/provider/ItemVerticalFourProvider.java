/*
 * Shows four portrait tiles in a horizontally scrolling list. Rows with fewer than four entries
 * are removed. Longer lists are trimmed to their first four entries and bound through
 * CommonAdapter with the vertical-four item layout. Tile clicks are debounced, navigate through
 * the router and log statistics keyed "0-" plus the tile position.
 */
package com.nornezo.cbn.ui.adapter.decoration.provider;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.cbn.base.router.RouterActivityPath;
import com.nornezo.cbn.base.staistic.StatisitcsHelper;
import com.nornezo.cbn.base.staistic.entity.PageInfoEntity;
import com.nornezo.cbn.common.utilcode.util.ClickUtils;
import com.nornezo.cbn.common.utilcode.util.ObjectUtils;
import com.nornezo.cbn.network.base.entity.ManualEntity;
import com.nornezo.cbn.network.base.entity.ProviderMultiEntity;
import com.nornezo.cbn.ui.adapter.decoration.CommonAdapter;
import com.nornezo.cbn.ui.adapter.decoration.SpacesItemDecoration;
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
 * 竖排4图横向滑动
 */
public class ItemVerticalFourProvider extends BaseItemProviderLayout<ProviderMultiEntity> {

    /**
     * Minimum number of entries the row needs; the bound list is also trimmed to four.
     */
    public static final int SPAN_COUNT = 4;

    public ItemVerticalFourProvider(ProLayoutEntity layoutEntity) {
        super(layoutEntity);
        // The layout entity is optional here. When present, its right margin is set to zero before
        // any bind uses it.
        if (mLayoutEntity != null) {
            mLayoutEntity.setMarginRight(0);
        }
    }


    @Override
    public int getItemViewType() {
        return ProviderType.ItemVerticalFourProvider.getType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.wasu_lib_ui_recycle_view;
    }

    @Override
    public void convert(BaseViewHolder helper, ProviderMultiEntity entity) {
        super.convert(helper, entity);

        // A null entity, an empty list or fewer than four entries removes the row. For example,
        // three entries are not shown at all.
        if (entity == null || ObjectUtils.isEmpty(entity.getManualList()) || entity.getManualList().size() < SPAN_COUNT) {
            BaseItemProviderExtKt.removeItem(this, helper);
            return;
        }

        RecyclerView mRecyclerView = helper.getView(R.id.rv_list);
        // The layout manager is replaced on every bind, which resets the strip's scroll position.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // The view holder's list is reused across binds, so the spacing decoration is added only
        // the first time. Adding it on every bind would stack the spacing. It is given 10dp and
        // 0dp converted to pixels.
        if (mRecyclerView.getItemDecorationCount() == 0) {
            mRecyclerView.addItemDecoration(new SpacesItemDecoration(AutoSizeUtils.dp2px(getContext(), 10f), AutoSizeUtils.dp2px(getContext(), 0f)));
        }

        // Six entries become subList(0, 4), a view of the first four. Exactly four entries are
        // passed through unchanged.
        List<ManualEntity> data = entity.getManualList().size() > SPAN_COUNT ? entity.getManualList().subList(0, 4) : entity.getManualList();
        BaseQuickAdapter adapter = new CommonAdapter(R.layout.wasu_lib_ui_item_teleplay_vertical_four, data, true);
        mRecyclerView.setAdapter(adapter);
        // position indexes the trimmed list. For example, the second tile is logged as "0-1".
        adapter.setOnItemClickListener(new ClickUtils.OnDebouncingItemClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onDebouncingClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                ManualEntity manual = (ManualEntity) adapter.getItem(position);
                RouterActivityPath.navigationTypeStatisitics(getContext(), manual);
                // requireNonNull throws if the provider has no adapter at click time.
                PageInfoEntity pageInfoEntity = BaseQuickAdapterExtKt.getPageInfoEntity(Objects.requireNonNull(getAdapter()));
                StatisitcsHelper.click("0-" + position, manual, entity, pageInfoEntity);
            }
        });
    }
}
