/*
 * Shows a section with a row of title tabs over a nested vertical list that displays one child
 * model at a time. convert checks that every child model has a matching title, builds a nested
 * ProviderMultiAdapter that shares the outer page info, and shows the first child. The tab adapter
 * and its click listeners are static nested classes that hold explicit references. A tab tap swaps
 * the nested list's single item for the chosen child and logs a click.
 */
package com.nornezo.cbn.ui.adapter.decoration.provider;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.cbn.base.staistic.StatisitcsHelper;
import com.nornezo.cbn.base.staistic.entity.PageInfoEntity;
import com.nornezo.cbn.network.base.entity.ProviderMultiEntity;
import com.nornezo.cbn.ui.adapter.ProviderMultiAdapter;
import com.nornezo.cbn.ui.adapter.decoration.entity.base.ProviderType;
import com.nornezo.cbn.ui.adapter.ext.BaseItemProviderLayout;
import com.nornezo.cbn.ui.adapter.ext.ProLayoutEntity;
import com.nornezo.cbn.ui.ext.BaseItemProviderExtKt;
import com.nornezo.cbn.ui.ext.BaseQuickAdapterExtKt;
import com.nornezo.cbn.ui.widget.magicindicator.MagicIndicator;
import com.nornezo.cbn.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.nornezo.cbn.ui.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.nornezo.cbn.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.nornezo.cbn.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.nornezo.cbn.ui.widget.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.nornezo.cshd.R;
import com.nornezo.library.adapter.base.BaseQuickAdapter;
import com.nornezo.library.adapter.base.viewholder.BaseViewHolder;

import java.util.Objects;

/**
 * 多专题（横向可左右滑动）
 *
 */
public class MultiTopicTwoItemProvider extends BaseItemProviderLayout<ProviderMultiEntity> {

    /**
     * Kept only to pass into each nested ProviderMultiAdapter that convert creates.
     */
    public Lifecycle mLifecycle;
    public LifecycleOwner mLifecycleOwner;

    public MultiTopicTwoItemProvider(Lifecycle lifecycle, LifecycleOwner lifecycleOwner,
            ProLayoutEntity proLayoutEntity) {
        super(proLayoutEntity);
        mLifecycle = lifecycle;
        mLifecycleOwner = lifecycleOwner;
    }

    @Override
    public int getLayoutId() {
        return R.layout.lib_ui_item_topic_multi_two;
    }

    @Override
    public int getItemViewType() {
        return ProviderType.MultiTopicTwoItemProvider.getType();
    }

    @Override
    public void convert(BaseViewHolder helper, ProviderMultiEntity item) {
        super.convert(helper, item);

        // The section needs at least one child, and exactly one title per child: 3 children with 2
        // titles are hidden and removed from the outer list.
        if (item.getChildModels().size() == 0
                || item.getChildModels().size() != item.getManualList().size()) {
            // The container is hidden before the row is removed, so nothing shows even while the
            // removal is pending.
            helper.getView(R.id.ll_item).setVisibility(View.GONE);
            BaseItemProviderExtKt.removeItem(this, helper);
            return;
        } else {
            helper.getView(R.id.ll_item).setVisibility(View.VISIBLE);
        }

        // Gives the nested adapter the outer list's page info, so clicks inside the nested list
        // are logged against the same page.
        PageInfoEntity pageInfoEntity = BaseQuickAdapterExtKt.getPageInfoEntity(
                Objects.requireNonNull(getAdapter()));
        ProviderMultiAdapter mProviderMultiAdapter = new ProviderMultiAdapter(mLifecycle,
                mLifecycleOwner, null);
        BaseQuickAdapterExtKt.setPageInfoEntity(mProviderMultiAdapter, pageInfoEntity);

        RecyclerView rvContent = helper.getView(R.id.rv_list);
        MagicIndicator magicIndicator = helper.getView(R.id.magic_indicator);

        // The nested list shows one child model at a time; tab clicks replace it with another.
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(mProviderMultiAdapter);
        if (mProviderMultiAdapter.getData().size() > 0) {
            mProviderMultiAdapter.getData().clear();
        }
        // Starts on the first child, which matches the tab at index 0.
        mProviderMultiAdapter.addData(item.getChildModels().get(0));
        mProviderMultiAdapter.notifyDataSetChanged();
        initMagicIndicator(magicIndicator, mProviderMultiAdapter, item);
    }

    private void initMagicIndicator(MagicIndicator magicIndicator,
            ProviderMultiAdapter mProviderMultiAdapter, ProviderMultiEntity providerMultiEntity) {

        // Read again here so the tab adapter can attach it to every tab click it logs.
        PageInfoEntity pageInfoEntity = BaseQuickAdapterExtKt.getPageInfoEntity(
                (BaseQuickAdapter<ProviderMultiEntity, BaseViewHolder>) Objects.requireNonNull(
                        getAdapter()));

        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(
                new TitleNavigatorAdapter(this, providerMultiEntity, magicIndicator,
                        mProviderMultiAdapter, pageInfoEntity));
        magicIndicator.setNavigator(commonNavigator);
    }

    /**
     * Static, so it holds the provider only through an explicit field and not through an implicit
     * outer reference.
     */
    private static class TitleNavigatorAdapter extends CommonNavigatorAdapter {
        private final MultiTopicTwoItemProvider provider;
        private final ProviderMultiEntity entity;
        private final MagicIndicator indicator;
        private final ProviderMultiAdapter adapter;
        private final PageInfoEntity pageInfoEntity;

        public TitleNavigatorAdapter(MultiTopicTwoItemProvider provider,
                ProviderMultiEntity entity, MagicIndicator indicator,
                ProviderMultiAdapter adapter, PageInfoEntity pageInfoEntity) {
            this.provider = provider;
            this.entity = entity;
            this.indicator = indicator;
            this.adapter = adapter;
            this.pageInfoEntity = pageInfoEntity;
        }

        @Override
        public int getCount() {
            // Tab count follows the child models; reading titles from the manual list at the same
            // index stays in range because convert required both lists to have the same size.
            return entity.getChildModels().size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, int index) {
            SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
            simplePagerTitleView.setText(entity.getManualList().get(index).getTitle());
            simplePagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
            // Colors are resolved through the provider's context on every call, bold 16dp text,
            // red-orange when selected.
            simplePagerTitleView.setNormalColor(provider.getContext().getResources().getColor(R.color.lib_base_color_212121));
            simplePagerTitleView.setSelectedColor(provider.getContext().getResources().getColor(R.color.lib_base_color_EB5A24));
            simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            simplePagerTitleView.setOnClickListener(new TitleClickListener(this, index));
            return simplePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            // No indicator shape is returned, so selection is shown only through the title colors.
            return null;
        }
    }

    /**
     * One listener is created per tab and keeps that tab's index.
     */
    private static class TitleClickListener implements View.OnClickListener {
        private final int position;
        private final TitleNavigatorAdapter navigatorAdapter;

        public TitleClickListener(TitleNavigatorAdapter navigatorAdapter, int position) {
            this.navigatorAdapter = navigatorAdapter;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // There is no pager here, so the indicator is told about the selection directly to
            // update the title colors.
            navigatorAdapter.indicator.onPageSelected(position);
            // Replaces the nested list's content with the child at the tapped index, then
            // refreshes the whole list; tapping tab 2 shows child 2 only.
            navigatorAdapter.adapter.getData().clear();
            navigatorAdapter.adapter.addData(navigatorAdapter.entity.getChildModels().get(position));
            navigatorAdapter.adapter.notifyDataSetChanged();
            // Logs key "0-" plus the tab index with that tab's manual entry, the section and the
            // stored page info.
            StatisitcsHelper.click("0-" + position,
                    navigatorAdapter.entity.getManualList().get(position),
                    navigatorAdapter.entity, navigatorAdapter.pageInfoEntity);
        }
    }
}
