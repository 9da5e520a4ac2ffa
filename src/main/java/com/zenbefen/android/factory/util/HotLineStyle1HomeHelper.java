/*
 * Maintains a vertical header container above a SmartRecyclerViewLayout that holds up to two
 * sections built from HotLineDepartmentBean lists: an image slider and a two-column grid of
 * entries. Each section is found again by its view tag, so repeated calls to adapterSliderData and
 * adapterModulesData reuse the existing view and only refresh its data, while a null or empty list
 * removes that section. The slider is inserted at index 0, so it sits above the grid whichever
 * method runs first. The constructor must run first because it creates the container and registers
 * it as the recycler's header.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.HotLineHomeAdapter;
import com.zenbefen.android.factory.bean.HotLineDepartmentBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.ui.theme.util.ListUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.HotLIne1HomeDecoration;
import com.zenbefen.android.factory.views.comp.CompUtil;
import com.zenbefen.android.factory.views.comp.slider.LoadImageCallback;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewBase;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewItem;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 轮播图和入口
 */
public class HotLineStyle1HomeHelper {

    /**
     * Tags set on the two section views; getSelectView and removeHeader match them against the
     * tag's string form.
     */
    private static final String SLIDER_TAG = "slider_tag";
    private static final String MODULE_TAG = "module_tag";


    /**
     * Only parent of both sections and the only place the tag lookups search; registered as the
     * recycler's header in the constructor.
     */
    private LinearLayout mHeaderContainer;

    /**
     * Configuration map passed to the slider factory and setAttr, and read for the aspect ratio.
     */
    private Map<String, String> module_data;

    private Context mContext;

    /**
     * Height-to-width ratio for slider images, with 0.506 as fallback; with Variable.WIDTH of 1080
     * the slider and each image are (int)(1080 * 0.506) = 546 pixels high.
     */
    private float cardScale;


    public HotLineStyle1HomeHelper(Context context, Map<String, String> module_data, SmartRecyclerViewLayout mRecycleview) {
        this.mContext = context;
        this.module_data = module_data;
        // Float.valueOf throws NumberFormatException if the configured value is not numeric, so
        // construction fails instead of using the fallback.
        cardScale = Float.valueOf(ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/slider_aspect_ratio", "0.506"));

        mHeaderContainer = new LinearLayout(mContext);
        mHeaderContainer.setOrientation(LinearLayout.VERTICAL);
        mHeaderContainer.setLayoutParams(new LinearLayout.LayoutParams(Variable.WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT));
        mHeaderContainer.setPadding(0, 0, 0, Util.toDip(5f));
        mRecycleview.setHeaderView(mHeaderContainer);
    }

    public void adapterSliderData(final ArrayList<HotLineDepartmentBean> beans) {
        if (ListUtils.isEmpty(beans)) {
            removeHeader(SLIDER_TAG);
            return;
        }

        final int size = beans.size();
        // Titles are collected in bean order so the slider's title at index i belongs to the bean
        // and image at index i.
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            list.add(beans.get(i).getTitle());
        }
        SliderImageViewBase mCompSlider = (SliderImageViewBase) getSelectView(SLIDER_TAG);
        // On first use the slider comes from CompUtil; if that yields null nothing is shown and
        // the call just returns, otherwise it is sized by cardScale, tagged for later lookup and
        // placed at the top.
        if (mCompSlider == null) {
            mCompSlider = CompUtil.getSliderImage(mContext, module_data);
            if (mCompSlider == null) {
                return;
            } else {
                mCompSlider.setAttr(mContext, module_data, Variable.WIDTH, (int) (Variable.WIDTH * cardScale));
                mCompSlider.setPageIndicator(0);
                mCompSlider.setTag(SLIDER_TAG);
                mHeaderContainer.addView(mCompSlider, 0);
            }
        }
        mCompSlider.setTitles(list);
        mCompSlider.setHeadItems(beans);
        // Images are bound lazily: the callback receives a position and hands it to initImageView
        // with the same bean list.
        mCompSlider.setImages(size, new LoadImageCallback() {
            @Override
            public void loadImage(int pos, SliderImageViewItem slideItem) {
                initImageView(beans, pos, slideItem);
            }
        });
        mCompSlider.show(mContext);
    }


    /**
     * Loads the picture of bean pos at the slider's size and makes the image open that bean's
     * target on click. The bean is fetched again inside the click handler, so a null entry at that
     * position makes the click do nothing.
     */
    private void initImageView(final List<HotLineDepartmentBean> childs_data, final int pos, SliderImageViewItem slideItem) {
        final ImageView imageView = slideItem.getImageView();
        ImageData picUrl = childs_data.get(pos).getPicUrl();
        HotLineUtil.loadImage(mContext, picUrl, imageView, Variable.WIDTH, (int) (Variable.WIDTH * cardScale), 0);
        imageView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                HotLineDepartmentBean bean = childs_data.get(pos);
                if (bean != null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("id", bean.getId());
                    map.put("title", bean.getTitle());
                    // The target joins the bean's module id with an empty class name and id/title
                    // parameters, and the bean's outLink is passed alongside.
                    Go2Util.goTo(mContext, Go2Util.join(bean.getModuleId(), "", map), bean.getOutLink(), "", null);
                }
            }
        });
    }


    /**
     * Builds the two-column grid on first call; every call then clears the adapter and appends
     * beans, so the grid holds exactly the latest list.
     */
    public void adapterModulesData(ArrayList<HotLineDepartmentBean> beans) {
        if (ListUtils.isEmpty(beans)) {
            removeHeader(MODULE_TAG);
            return;
        }

        RecyclerView module = (RecyclerView) getSelectView(MODULE_TAG);
        if (module == null) {
            module = new RecyclerView(mContext);
            //网格布局
            module.setLayoutManager(new GridLayoutManager(mContext, 2));
            HotLineHomeAdapter hotLineHomeAdapter = new HotLineHomeAdapter(mContext);
            module.setAdapter(hotLineHomeAdapter);
            module.setTag(MODULE_TAG);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    Variable.WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = SizeUtils.dp2px(5f);
            mHeaderContainer.addView(module, layoutParams);
            //左右留白
            module.addItemDecoration(new HotLIne1HomeDecoration(SizeUtils.dp2px(12f), hotLineHomeAdapter));
        }

        // The cast requires the grid's adapter to be a BaseSimpleSmartRecyclerAdapter, otherwise
        // ClassCastException is thrown; a null adapter leaves the grid unchanged.
        BaseSimpleSmartRecyclerAdapter adapter = (BaseSimpleSmartRecyclerAdapter) module.getAdapter();

        if (adapter != null) {
            adapter.clearData();
            adapter.appendData(beans);
        }
    }


    /**
     * Returns the first direct child whose tag, as a string, equals tag, or null; untagged
     * children are skipped.
     */
    private View getSelectView(String tag) {
        int childCount = mHeaderContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = mHeaderContainer.getChildAt(i);
            if (childAt.getTag() != null) {
                if (TextUtils.equals(tag, childAt.getTag().toString())) {
                    return childAt;
                }
            }
        }
        return null;
    }

    /**
     * Removes the child carrying tag; the adapter methods add a section only when none is found,
     * so each tag sits on at most one child.
     */
    private void removeHeader(String tag) {

        int childCount = mHeaderContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = mHeaderContainer.getChildAt(i);
            if (childAt != null && childAt.getTag() != null) {
                if (TextUtils.equals(tag, childAt.getTag().toString())) {
                    mHeaderContainer.removeView(childAt);
                }
            }

        }

    }
}
