/*
 * Shows every entry of the entity as a vertical list inside a single row. It removes the row when
 * there is nothing to show, adds an 18dp divider decoration once per reused view, and hands the
 * whole entity to ListCommonAdapter. Unlike the other providers here, it neither trims the list
 * nor sets a click listener.
 */
package com.nornezo.cbn.ui.adapter.decoration.provider;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.cbn.common.utilcode.util.ObjectUtils;
import com.nornezo.cbn.network.base.entity.ProviderMultiEntity;
import com.nornezo.cbn.ui.adapter.decoration.GridItemDecoration;
import com.nornezo.cbn.ui.adapter.decoration.ListCommonAdapter;
import com.nornezo.cbn.ui.adapter.decoration.entity.base.ProviderType;
import com.nornezo.cbn.ui.adapter.ext.BaseItemProviderLayout;
import com.nornezo.cbn.ui.adapter.ext.ProLayoutEntity;
import com.nornezo.cbn.ui.ext.BaseItemProviderExtKt;
import com.nornezo.cshd.R;
import com.nornezo.library.adapter.base.viewholder.BaseViewHolder;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * Unlike the tile providers, this one does not trim the list, so the row grows with the number of
 * entries.
 */
public class ListItemProvider extends BaseItemProviderLayout<ProviderMultiEntity> {
    public ListItemProvider(ProLayoutEntity layoutEntity) {
        super(layoutEntity);
    }

    @Override
    public int getItemViewType() {
        return ProviderType.ListItemProvider.getType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.lib_ui_item_recycleview_common_130;
    }

    @Override
    public void convert(BaseViewHolder helper, ProviderMultiEntity entity) {
        super.convert(helper, entity);

        // A null entity or an empty list removes the row; any single entry is enough to show it.
        if (entity == null || ObjectUtils.isEmpty(entity.getManualList()) || entity.getManualList().size() < 1) {
            BaseItemProviderExtKt.removeItem(this, helper);
            return;
        }

        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // The divider is added only on the first bind of a reused view. It is 18dp tall, converted
        // to pixels, and drawn with the shape decoration drawable.
        if (recyclerView.getItemDecorationCount() == 0) {
            GridItemDecoration decoration = new GridItemDecoration(context, LinearLayoutManager.VERTICAL);
            decoration.setDividerHeight(AutoSizeUtils.dp2px(context, 18f));
            decoration.setDrawable(context.getResources().getDrawable(R.drawable.lib_ui_shape_decoration));
            recyclerView.addItemDecoration(decoration);
        }

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Auto-measure lets the nested list size itself from its children, so the row's height
        // follows the number of entries.
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter receives the full entity rather than a trimmed list, so ListCommonAdapter
        // decides what to show.
        recyclerView.setAdapter(new ListCommonAdapter(entity));

    }
}
