/*
 * Binds a ProviderMultiEntity as a horizontal strip of at most two manual entries, shown through a
 * SmallHorizontalAdapter inside the row's RecyclerView. Rows with fewer than two entries remove
 * themselves. Each bind sets a new horizontal layout manager and adapter, adds a 10dp gap
 * decoration once per RecyclerView, and installs a debouncing click listener. That listener routes
 * to the tapped entry and reports a statistics click.
 */
package com.nornezo.cbn.ui.adapter.decoration.provider;

import android.annotation.SuppressLint;
import android.graphics.Rect;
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
import com.nornezo.cbn.ui.adapter.decoration.SmallHorizontalAdapter;
import com.nornezo.cbn.ui.adapter.decoration.entity.base.ProviderType;
import com.nornezo.cbn.ui.adapter.ext.BaseItemProviderLayout;
import com.nornezo.cbn.ui.adapter.ext.ProLayoutEntity;
import com.nornezo.cbn.ui.ext.BaseItemProviderExtKt;
import com.nornezo.cbn.ui.ext.BaseQuickAdapterExtKt;
import com.nornezo.cshd.R;
import com.nornezo.library.adapter.base.BaseQuickAdapter;
import com.nornezo.library.adapter.base.viewholder.BaseViewHolder;

import java.util.Objects;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class WrapHorizontalImageItemProvider extends BaseItemProviderLayout<ProviderMultiEntity> {

    @Override
    public void convert(BaseViewHolder helper, ProviderMultiEntity item) {
        super.convert(helper, item);
        // A null item, an empty list or a single entry removes the row; two or more entries are
        // needed.
        if(item == null || ObjectUtils.isEmpty(item.getManualList())
                || item.getManualList().size() < 2 ){
            //如果内容为空移除该组件
            BaseItemProviderExtKt.removeItem(this,helper);
            return;
        }
        RecyclerView mRlRecycleView = helper.getView(R.id.rootview);
        //设置横向
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRlRecycleView.setLayoutManager(layoutManager);
        // Checking the decoration count keeps a recycled RecyclerView from collecting one spacer
        // per bind.
        if (mRlRecycleView.getItemDecorationCount() == 0) {
            mRlRecycleView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
                    // Every item except the first gets a 10dp left gap, so the strip starts flush
                    // and spacing falls only between items.
                    if (itemPosition != 0) {
                        outRect.left = AutoSizeUtils.dp2px(getContext(), 10f);
                    }
                }
            });
        }

        // Longer lists are cut to the first two entries, so five entries show only indices 0 and
        // 1. subList is a view over the item's list, not a copy.
        BaseQuickAdapter<ManualEntity, BaseViewHolder> adapter = new SmallHorizontalAdapter(
                item.getManualList().size() > 2 ? item.getManualList().subList(0, 2) : item.getManualList());

        mRlRecycleView.setAdapter(adapter);

        // The listener captures this bind's item. Its position indexes the full manual list, which
        // lines up with the trimmed adapter because both start at index 0.
        adapter.setOnItemClickListener(new ClickUtils.OnDebouncingItemClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onDebouncingClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                RouterActivityPath.navigationTypeStatisitics(getContext(), item.getManualList().get(position));
                // Qualified so that it names the provider's own adapter rather than the strip
                // adapter passed in as a parameter.
                PageInfoEntity pageInfo = BaseQuickAdapterExtKt.getPageInfoEntity(Objects.requireNonNull(WrapHorizontalImageItemProvider.this.getAdapter()));
                StatisitcsHelper.click("0"+"-"+position,item.getManualList().get(position), item,pageInfo);
            }
        });
    }

    public WrapHorizontalImageItemProvider(ProLayoutEntity multiEntity) {
        super(multiEntity);
    }

    @Override
    public int getItemViewType() {
        return ProviderType.WrapHorizontalImageItemProvider.getType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.wasu_lib_ui_item_recycleview_common;
    }
}
