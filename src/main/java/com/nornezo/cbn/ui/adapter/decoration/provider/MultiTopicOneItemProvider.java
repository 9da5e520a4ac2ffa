/*
 * Shows a section whose child models each become a swipeable page, with a row of title tabs above
 * the pager. convert builds one ProviderListFragment per child model, hosts them in a
 * FragmentStateAdapter, and then builds the tab navigator from the manual list, matching tabs to
 * pages by index. Swipes are logged through a single page-change callback that reads the
 * multiEntity field, so it reports against whichever section was bound last. Title taps move the
 * pager directly.
 */
package com.nornezo.cbn.ui.adapter.decoration.provider;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.nornezo.cbn.base.staistic.StatisitcsHelper;
import com.nornezo.cbn.base.staistic.entity.PageInfoEntity;
import com.nornezo.cbn.common.utilcode.util.ActivityUtils;
import com.nornezo.cbn.common.utilcode.util.ArrayUtils;
import com.nornezo.cbn.network.base.entity.ManualEntity;
import com.nornezo.cbn.network.base.entity.ProviderMultiEntity;
import com.nornezo.cbn.ui.ProviderListFragment;
import com.nornezo.cbn.ui.adapter.decoration.entity.base.ProviderType;
import com.nornezo.cbn.ui.adapter.ext.BaseItemProviderLayout;
import com.nornezo.cbn.ui.adapter.ext.ProLayoutEntity;
import com.nornezo.cbn.ui.ext.BaseQuickAdapterExtKt;
import com.nornezo.cbn.ui.widget.magicindicator.MagicIndicator;
import com.nornezo.cbn.ui.widget.magicindicator.ViewPager2Helper;
import com.nornezo.cbn.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.nornezo.cbn.ui.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.nornezo.cbn.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.nornezo.cbn.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.nornezo.cbn.ui.widget.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;
import com.nornezo.cbn.ui.widget.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.nornezo.cshd.R;
import com.nornezo.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * 多专题（纵向都可左右滑动）
 *
 */
public class MultiTopicOneItemProvider extends BaseItemProviderLayout<ProviderMultiEntity> {

    /**
     * Written at the start of every bind and read later by the page-change callback when it logs a
     * swipe.
     */
    private ProviderMultiEntity multiEntity;

    public MultiTopicOneItemProvider(ProLayoutEntity proLayoutEntity) {
        super(proLayoutEntity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.lib_ui_item_topic_multi_one;
    }

    @Override
    public int getItemViewType() {
        return ProviderType.MultiTopicOneItemProvider.getType();
    }

    @Override
    public void convert(BaseViewHolder helper, ProviderMultiEntity item) {
        super.convert(helper, item);
        // Looks the pager and indicator up by id and hands them to the private overload together
        // with the item.
        convert(helper.getView(R.id.view_pager), helper.getView(R.id.magic_indicator), item);
    }

    private void convert(ViewPager2 viewPager, MagicIndicator magicIndicator, ProviderMultiEntity multiEntity) {
        this.multiEntity = multiEntity;
        List<ProviderListFragment> fragments = new ArrayList<>();
        // Each child model is wrapped in a one-element list, so every page lists exactly one
        // section.
        for (ProviderMultiEntity childModel : multiEntity.getChildModels()) {
            ProviderListFragment fragment = new ProviderListFragment(
                    ArrayUtils.asArrayList(childModel));
            fragment.setArguments(new Bundle());
            fragments.add(fragment);
        }

        // The pager's fragments are hosted by the current top activity; the cast throws
        // ClassCastException if that activity is not a FragmentActivity.
        FragmentActivity activity = (FragmentActivity) ActivityUtils.getTopActivity();
        // Removing before adding keeps a recycled pager from holding the same callback twice,
        // which would log each swipe twice.
        viewPager.unregisterOnPageChangeCallback(myOnPageChangeCallback);
        viewPager.registerOnPageChangeCallback(myOnPageChangeCallback);
        // Pages are the prebuilt fragments in list order, so the page count always equals the
        // number of child models.
        viewPager.setAdapter(new FragmentStateAdapter(activity) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return fragments.get(position);
            }

            @Override
            public int getItemCount() {
                return fragments.size();
            }
        });

        // Tab count and titles come from the manual list, while pages come from the child models;
        // tab i selects page i.
        initMagicIndicator(magicIndicator, viewPager, this.multiEntity.getManualList().size(),
                this.multiEntity.getManualList());

    }

    private void initMagicIndicator(MagicIndicator magicIndicator, ViewPager2 viewPager, int size,
            List<ManualEntity> manualList) {
        // Uses the provider's own context field, not the context passed to the adapter callbacks
        // below.
        final CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setSkimOver(true);
        commonNavigator.setRightSpace(AutoSizeUtils.dp2px(context, 12));
        commonNavigator.setRightSpace(AutoSizeUtils.dp2px(context, 8));
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return size;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                // Tab index i shows the title of manual entry i, drawn grey when unselected and
                // white when selected.
                simplePagerTitleView.setText(manualList.get(index).getTitle());
                simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
                simplePagerTitleView.setSelectedColor(Color.WHITE);
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                // Tapping a tab only changes the pager's current item; the tab's view is passed
                // along but not used.
                simplePagerTitleView.setOnClickListener(view -> selectPage(viewPager, index, view));
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Builds the rounded background shape behind the selected title, with dp-based
                // radius and padding and a two-color shader.
                WrapPagerIndicator wrapPagerIndicator = new WrapPagerIndicator(context);
                wrapPagerIndicator.setDefaultColor(context.getResources().getColor(R.color.lib_ui_black_alpha_05));
                wrapPagerIndicator.setRoundRadius(AutoSizeUtils.dp2px(context, 8));
                wrapPagerIndicator.setHorizontalPadding(AutoSizeUtils.dp2px(context, 11));
                wrapPagerIndicator.setVerticalPadding(AutoSizeUtils.dp2px(context, 4));
                wrapPagerIndicator.setShaderColors(Color.parseColor("#EB5A24"),
                        Color.parseColor("#FF9C6C"));
                wrapPagerIndicator.setShaderPos(0, 1);
                return wrapPagerIndicator;
            }

            private void selectPage(ViewPager2 viewPager, int position, View view) {
                viewPager.setCurrentItem(position);
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPager2Helper.bind(magicIndicator, viewPager);
    }

    /**
     * One callback object serves every pager this provider binds; it remembers the last scroll
     * state so onPageSelected can tell swipes from other selections.
     */
    public ViewPager2.OnPageChangeCallback myOnPageChangeCallback =
            new ViewPager2.OnPageChangeCallback() {

                public int scrollState;

                @Override
                public void onPageScrollStateChanged(int state) {
                    super.onPageScrollStateChanged(state);
                    // Stores the newest state so the next onPageSelected can check it.
                    scrollState = state;
                }

                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    try {
                        // Selections that arrive while the pager is idle are not logged; a swipe
                        // from page 0 to page 1 passes through dragging and logs "0-1".
                        if (scrollState != ViewPager2.SCROLL_STATE_IDLE) {
                            PageInfoEntity pageInfoEntity = BaseQuickAdapterExtKt.getPageInfoEntity(
                                    Objects.requireNonNull(getAdapter()));
                            // Pages without a matching manual entry are skipped: with 3 titles and
                            // 4 pages, selecting page 3 logs nothing.
                            if (position <= multiEntity.getManualList().size() - 1) {
                                StatisitcsHelper.click("0-" + position,
                                        multiEntity.getManualList().get(position),
                                        multiEntity, pageInfoEntity);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            };
}
