/*
 * Binds a row holding a horizontal, scrollable RecyclerView of every ManualEntity in a
 * ProviderMultiEntity, drawn by ScrollPointImagedapter. Each bind installs a fresh horizontal
 * layout manager, the provider's single itemDecoration and a new inner adapter. It then attaches a
 * debouncing click listener that navigates to the tapped entry and records a statistic labelled by
 * its position. The constructor zeroes the right margin of the layout entity.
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
import com.nornezo.cbn.network.base.entity.ProviderMultiEntity;
import com.nornezo.cbn.ui.adapter.decoration.ScrollPointImagedapter;
import com.nornezo.cbn.ui.adapter.decoration.entity.base.ProviderType;
import com.nornezo.cbn.ui.adapter.ext.BaseItemProviderLayout;
import com.nornezo.cbn.ui.adapter.ext.ProLayoutEntity;
import com.nornezo.cbn.ui.ext.BaseQuickAdapterExtKt;
import com.nornezo.cbn.ui.widget.HorizontalRecycleView;
import com.nornezo.cshd.R;
import com.nornezo.library.adapter.base.BaseQuickAdapter;
import com.nornezo.library.adapter.base.viewholder.BaseViewHolder;

import java.util.Objects;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * 水平滑动的recyclerview，但是不能自动滑动
 */
public class WrapScrollPointImageItemProvider extends BaseItemProviderLayout<ProviderMultiEntity> {

    public WrapScrollPointImageItemProvider(ProLayoutEntity layoutEntity) {
        super(layoutEntity);
        // mLayoutEntity is inherited and may be null, so the right margin is zeroed only when a
        // layout entity was supplied.
        if (mLayoutEntity != null) {
            mLayoutEntity.setMarginRight(0);
        }
    }

    @Override
    public int getItemViewType() {
        return ProviderType.WrapScrollPointImageItemProvider.getType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.wasu_lib_ui_item_horizontal_recycleview;
    }

    @Override
    public void convert(BaseViewHolder helper, ProviderMultiEntity item) {
        super.convert(helper, item);


        HorizontalRecycleView recyclerView = helper.getView(R.id.horizontalRecycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Removing before adding keeps exactly one copy of the decoration on a recycled view;
        // adding on every bind without removing would stack copies and multiply the 10dp gaps.
        recyclerView.removeItemDecoration(itemDecoration);
        recyclerView.addItemDecoration(itemDecoration);
        // A new inner adapter is built on each bind from the item's full list, so every entry is
        // shown, not just the first two.
        ScrollPointImagedapter adapter = new ScrollPointImagedapter(item.getManualList());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ClickUtils.OnDebouncingItemClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onDebouncingClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {

                // position is the index inside the inner adapter, so it indexes the same list
                // given to ScrollPointImagedapter; the label becomes "0-" plus that index, such as
                // "0-2" for the third entry.
                RouterActivityPath.navigationTypeStatisitics(getContext(), item.getManualList().get(position));
                PageInfoEntity pageInfoEntity = BaseQuickAdapterExtKt.getPageInfoEntity(Objects.requireNonNull(getAdapter()));
                StatisitcsHelper.click("0-" + position, item.getManualList().get(position), item, pageInfoEntity);
            }
        });
    }

    //RecyclerView.ItemDecoration实现类,设置条目间距
    private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
            //中间竖着的分割线的宽度
            if (position != 0) {
                // Every entry except the first gets a 10dp left offset converted to pixels, so
                // three entries get two gaps and none sits before the first.
                outRect.left = AutoSizeUtils.dp2px(getContext(), 10);
            }
        }
    };
}
