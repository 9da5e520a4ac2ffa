/*
 * Binds a row holding a horizontal, scrollable RecyclerView of every ManualEntity in a
 * ProviderMultiEntity, drawn by ScrollTitleImagedapter. Each bind sets a new horizontal
 * LinearLayoutManager, reattaches the single itemDecoration and creates a new inner adapter. A
 * debouncing click listener then opens the tapped entry and sends a statistic whose label carries
 * that position. The constructor clears the right margin of the layout entity.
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
import com.nornezo.cbn.ui.adapter.decoration.ScrollTitleImagedapter;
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
public class WrapScrollTitleImageItemProvider extends BaseItemProviderLayout<ProviderMultiEntity> {

    public WrapScrollTitleImageItemProvider(ProLayoutEntity layoutEntity) {
        super(layoutEntity);
        // The inherited mLayoutEntity can be null, and then the margin is left untouched.
        if (mLayoutEntity != null) {
            mLayoutEntity.setMarginRight(0);
        }
    }

    @Override
    public int getItemViewType() {
        return ProviderType.WrapScrollTitleImageItemProvider.getType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.wasu_lib_ui_item_horizontal_recycleview;
    }

    @Override
    public void convert(BaseViewHolder helper, ProviderMultiEntity item) {
        super.convert(helper, item);


        HorizontalRecycleView recyclerView = (HorizontalRecycleView) helper.getView(R.id.horizontalRecycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The remove-then-add pair guarantees one copy of the decoration per bind; without the
        // remove, each rebind of a recycled view would add another copy and widen every gap by
        // another 10dp.
        recyclerView.removeItemDecoration(itemDecoration);
        recyclerView.addItemDecoration(itemDecoration);
        // The inner adapter receives the whole list on each bind, without trimming.
        ScrollTitleImagedapter adapter = new ScrollTitleImagedapter(item.getManualList());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ClickUtils.OnDebouncingItemClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onDebouncingClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {

                // The inner adapter's position indexes the same list it was built from; a tap on
                // position 1 navigates to entry 1 and logs the label "0-1".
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
                // Only entries after the first receive a 10dp left inset, converted to pixels, so
                // four entries produce three gaps and nothing before the first.
                outRect.left = AutoSizeUtils.dp2px(getContext(), 10);
            }
        }
    };
}
