/*
 * Builds a list row that pairs an auto-looping banner with a horizontal strip of four tiles. The
 * banner shows up to five entries from the entity's own manual list, and as pages change, the
 * caption and state image below it follow the selected page. The strip takes the first four
 * entries of the first child model's manual list. convert first checks both lists and removes the
 * row if either is unusable, then binds the banner and its listeners, then the strip. Each bind
 * overwrites the shared banner and list fields. Clicks navigate through RouterActivityPath and log
 * statistics with a "0-" prefix for banner pages and a "1-" prefix for strip tiles.
 */
package com.nornezo.cbn.ui.adapter.decoration.provider;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.cbn.base.ktx.ContextExtKt;
import com.nornezo.cbn.base.router.RouterActivityPath;
import com.nornezo.cbn.base.staistic.StatisitcsHelper;
import com.nornezo.cbn.base.staistic.entity.PageInfoEntity;
import com.nornezo.cbn.common.glide.CommonImageLoader;
import com.nornezo.cbn.common.utilcode.util.ClickUtils;
import com.nornezo.cbn.common.utilcode.util.ObjectUtils;
import com.nornezo.cbn.network.base.entity.ManualEntity;
import com.nornezo.cbn.network.base.entity.ProviderMultiEntity;
import com.nornezo.cbn.ui.adapter.LiveBannerAdapter;
import com.nornezo.cbn.ui.adapter.decoration.entity.base.ProviderType;
import com.nornezo.cbn.ui.adapter.ext.BaseItemProviderLayout;
import com.nornezo.cbn.ui.adapter.ext.ProLayoutEntity;
import com.nornezo.cbn.ui.ext.BaseItemProviderExtKt;
import com.nornezo.cbn.ui.ext.BaseQuickAdapterExtKt;
import com.nornezo.cbn.ui.widget.banner.Banner;
import com.nornezo.cbn.ui.widget.banner.adapter.BannerAdapter;
import com.nornezo.cbn.ui.widget.banner.indicator.IndicatorView;
import com.nornezo.cbn.ui.widget.banner.listener.OnPageChangeListener;
import com.nornezo.cshd.R;
import com.nornezo.library.adapter.base.BaseQuickAdapter;
import com.nornezo.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;
import java.util.Objects;

/**
 * 4+1
 * 1.banner
 * 2.recycle view
 */
public class ItemLiveCommonHeaderProvide extends BaseItemProviderLayout<ProviderMultiEntity> {

    /**
     * Set once at construction and registered with the banner on every bind, so the banner is tied
     * to this owner's lifecycle.
     */
    public LifecycleOwner mLifecycleOwner;
    /**
     * Reassigned on every convert, so it always points at the list view of the most recently bound
     * row.
     */
    public RecyclerView mRecyclerView;
    /**
     * Reassigned on every convert, like mRecyclerView; it holds the banner of the most recently
     * bound row.
     */
    public Banner mBanner;
    /**
     * Upper bound on banner pages. For example, a manual list of seven entries is cut to its first
     * five.
     */
    public static final int MAX_SIZE = 5;


    public ItemLiveCommonHeaderProvide(LifecycleOwner lifecycleOwner, ProLayoutEntity layoutEntity) {
        super(layoutEntity);
        mLifecycleOwner = lifecycleOwner;
    }

    @Override
    public int getItemViewType() {
        return ProviderType.ItemLiveCommonHeaderProvide.getType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.waus_lib_ui_item_common_header;
    }

    /**
     * Adapter for the four-tile strip. Each tile shows the entry's title and its HPic image, with
     * a logo placeholder while the image loads.
     */
    public class HeaderManualAdapter extends BaseQuickAdapter<ManualEntity, BaseViewHolder> {
        public HeaderManualAdapter(List<ManualEntity> data) {
            super(R.layout.wasu_lib_ui_item_commen_header_item, data);
        }

        @Override
        public void convert(BaseViewHolder holder, ManualEntity item) {
            holder.setText(R.id.name, item.getTitle());
            CommonImageLoader.
                    getInstance().displayImage(getContext(), item.getHPic(), holder.getView(R.id.image), R.drawable.ic_placeholder_logo);
        }
    }

    /**
     * Checks the data, then binds the banner, the caption area and the strip in that order,
     * creating new adapters and listeners on every call.
     */
    @Override
    public void convert(BaseViewHolder helper, ProviderMultiEntity entity) {
        super.convert(helper, entity);
        // With no top-level entries there is nothing for the banner, and manuals.get(0) further
        // down would throw, so the row is removed and binding stops.
        if (ObjectUtils.isEmpty(entity.getManualList())) {
            BaseItemProviderExtKt.removeItem(this, helper);
            return;
        }

        // The strip needs at least four child entries so it always shows exactly four. For
        // example, a first child with three entries removes the whole row, even when the banner
        // has data.
        if (ObjectUtils.isEmpty(entity.getChildModels()) || ObjectUtils.isEmpty(entity.getChildModels().get(0).getManualList())
                || entity.getChildModels().get(0).getManualList().size() < 4) {
            BaseItemProviderExtKt.removeItem(this, helper);
            return;
        }

        //handle banner
        mBanner = helper.getView(R.id.banner);
        mRecyclerView = helper.getView(R.id.rv_list);


        List<ManualEntity> manuals;

        // subList gives a view backed by the entity's list, so banner positions 0 to 4 line up
        // with the first five source entries.
        if (entity.getManualList().size() <= MAX_SIZE) {
            manuals = entity.getManualList();
        } else {
            manuals = entity.getManualList().subList(0, MAX_SIZE);
        }

        // The banner adapter and indicator are built fresh for every bind, using the inherited
        // context.
        BannerAdapter bannerAdapter = new LiveBannerAdapter(context, manuals);
        IndicatorView indicatorView = new IndicatorView(context)
                .setIndicatorStyle(1)
                .setIndicatorColor(ContextExtKt.getColorCompat(context, R.color.lib_ui_white_alpha_60))
                .setIndicatorSelectorColor(-1);

        mBanner.setAdapter(bannerAdapter)
                .addBannerLifecycleObserver(mLifecycleOwner)
                .setIndicator(indicatorView)
                .isAutoLoop(true);

        // position is the banner page index. Page 2 is logged as "0-2", and the entity plus the
        // adapter's page info are attached to the event.
        bannerAdapter.setOnBannerListener((data, position) -> {
            ManualEntity manual = (ManualEntity) data;
            RouterActivityPath.navigationTypeStatisitics(getContext(), manual);
            // requireNonNull throws if the provider is not attached to an adapter when the click
            // arrives.
            PageInfoEntity pageInfoEntity = BaseQuickAdapterExtKt.getPageInfoEntity(Objects.requireNonNull(getAdapter()));
            StatisitcsHelper.click("0-" + position, manual, entity, pageInfoEntity);
        });

        // Shows page 0's state image and subtitle right away, because the page-change callback
        // only fires once the user or the auto-loop moves the banner.
        CommonImageLoader.getInstance().displayImage(getContext(), manuals.get(0).getPPic(), helper.getView(R.id.iv_state), R.drawable.ic_placeholder_assets_small);
        helper.setText(R.id.description, manuals.get(0).getSubTitle());
        // The state image is hidden when the selected entry's PPic is empty, so the description
        // stands alone.
        helper.setGone(R.id.iv_state, manuals.get(0).getPPic().isEmpty());

        // Each convert's listener replaces the banner's earlier one; it captures this call's manuals
        // and helper, so positions index into the trimmed list of at most five.
        mBanner.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Repeats the initial bind for the newly selected page, reading from the same trimmed
            // list the banner adapter was built from.
            @Override
            public void onPageSelected(int position) {
                CommonImageLoader.getInstance().displayImage(getContext(), manuals.get(position).getPPic(), helper.getView(R.id.iv_state), R.drawable.ic_placeholder_assets_small);
                helper.setText(R.id.description, manuals.get(position).getSubTitle());
                helper.setGone(R.id.iv_state, manuals.get(position).getPPic().isEmpty());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Made visible on every bind, since this row only gets this far when the strip has four
        // tiles to show.
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The earlier check guarantees at least four entries, so the trimmed list always holds
        // exactly four. For example, six entries become the first four.
        List<ManualEntity> data = entity.getChildModels().get(0).getManualList();
        if (data.size() > 4) {
            data = data.subList(0, 4);
        }
        // A new adapter replaces any previous one, so a recycled view never keeps tiles from the
        // last row it showed.
        BaseQuickAdapter headerItemAdapter = new HeaderManualAdapter(data);
        mRecyclerView.setAdapter(headerItemAdapter);
        // The click is debounced, and its "1-" prefix separates strip clicks from banner clicks.
        // For example, the third tile is logged as "1-2".
        headerItemAdapter.setOnItemClickListener(new ClickUtils.OnDebouncingItemClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onDebouncingClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                ManualEntity manual = (ManualEntity) adapter.getItem(position);
                RouterActivityPath.navigationTypeStatisitics(getContext(), manual);
                PageInfoEntity pageInfoEntity = BaseQuickAdapterExtKt.getPageInfoEntity(Objects.requireNonNull(getAdapter()));
                StatisitcsHelper.click("1-" + position, manual, entity, pageInfoEntity);
            }
        });


    }
}
