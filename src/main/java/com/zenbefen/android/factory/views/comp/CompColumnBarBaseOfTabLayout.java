/*
 * Builds its tabs with a CommonNavigator inside a MagicIndicator that fills the frame. Colours and
 * font sizes come from the field defaults, from setModuleData or from setOtherConfiguration,
 * whichever last set them; tagBeanList comes from setTagBeanList. The adapter reads all of these
 * when the navigator creates its titles and indicator, so they are set before setCompBar. The
 * pager is moved here only by tab clicks, and getPosition reads its current item back.
 */
package com.zenbefen.android.factory.views.comp;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.views.tab.magicindicator.MagicIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;

import java.util.ArrayList;
import java.util.Map;

/**
 * The column bar of a module: one tab per column over a pager (setCompBar), in the module's
 * column colours ("attrs/CompColumnBar/...") or the colours set by setOtherConfiguration; a tapped
 * tab turns the pager to its page.
 */
public class CompColumnBarBaseOfTabLayout extends FrameLayout {
    private final MagicIndicator tabLayout;
    private ArrayList<TagBean> tagBeanList = new ArrayList<>();
    private Map<String, String> module_data;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Defaults in ARGB: 0xff666666 is opaque #666666, the same fallback setModuleData passes.
     */
    private int normalColor = 0xff666666;
    private int selectedColor = 0xff222222;
    private int lineColor = 0xffe83b3b;
    /**
     * Sizes in sp. The selected title grows to selectedFont / normalFont times the normal size,
     * e.g. 16 / 14, about 1.14.
     */
    private float normalFont = 14;
    private float selectedFont = 16;

    public CompColumnBarBaseOfTabLayout(Context context) {
        super(context);
        tabLayout = new MagicIndicator(context);
        addView(tabLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The selected tab. */
    public int getPosition() {
        // Returns 0 until setCompBar has been given a pager.
        return viewPager != null ? viewPager.getCurrentItem() : 0;
    }

    public MagicIndicator getTabLayout() {
        return tabLayout;
    }

    public void setTagBeanList(ArrayList<TagBean> tagBeanList) {
        // A null list is kept as an empty one, so the navigator's count is 0 rather than failing.
        this.tagBeanList = tagBeanList != null ? tagBeanList : new ArrayList<TagBean>();
    }

    public ArrayList<TagBean> getTagBeanList() {
        return tagBeanList;
    }

    public void setModuleData(Map<String, String> module_data) {
        this.module_data = module_data;
        // Each colour falls back to the field's default when the module lacks the key. Only the
        // normal font size is read here; selectedFont keeps its current value.
        normalColor = ConfigureUtils.getMultiColor(module_data, "attrs/CompColumnBar/columnFontColor", "#666666");
        selectedColor = ConfigureUtils.getMultiColor(module_data, "attrs/CompColumnBar/columnFontColorSelected", "#222222");
        lineColor = ConfigureUtils.getMultiColor(module_data, "attrs/CompColumnBar/columnLineColor", "#E83B3B");
        normalFont = ConfigureUtils.getMultiNum(module_data, "attrs/CompColumnBar/columnFontSize", 14);
    }

    /** Colours of a tab and of the line; font sizes (sp) where they are sizes. */
    public void setOtherConfiguration(int normalColor, int selectedColor, int lineColor, int normalFont, int selectedFont) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        this.lineColor = lineColor;
        // Sizes outside 1 to 99 are ignored and the earlier value stays, while colours are always
        // replaced. E.g. a normalFont of 0 with a selectedFont of 18 keeps normalFont and sets
        // selectedFont to 18.
        if (normalFont > 0 && normalFont < 100) {
            this.normalFont = normalFont;
        }
        if (selectedFont > 0 && selectedFont < 100) {
            this.selectedFont = selectedFont;
        }
    }

    /** Shows the tabs over the pager; the listener, when given, hears the tab's page changes too. */
    public void setCompBar(ViewPager viewPager, ViewPager.OnPageChangeListener listener) {
        this.viewPager = viewPager;
        this.pageChangeListener = listener;
        CommonNavigator navigator = new CommonNavigator(getContext());
        // Adjust mode is on for four or fewer columns: three tabs turn it on, six leave it off.
        navigator.setAdjustMode(tagBeanList.size() <= 4);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tagBeanList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                TagBean bean = tagBeanList.get(index);
                // Falls back to the title only when the name is null; an empty name is shown as it
                // is.
                titleView.setText(bean.getName() != null ? bean.getName() : bean.getTitle());
                titleView.setNormalColor(normalColor);
                titleView.setSelectedColor(selectedColor);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalFont);
                // normalFont 14 with selectedFont 16 gives a max scale of about 1.14. A module
                // font size of 16 makes it 1, so the selected title does not grow.
                titleView.setMaxScale(selectedFont / normalFont);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the field rather than setCompBar's argument, so the pager held at
                        // click time is used; a null pager skips the page turn.
                        if (CompColumnBarBaseOfTabLayout.this.viewPager != null) {
                            CompColumnBarBaseOfTabLayout.this.viewPager.setCurrentItem(index);
                        }
                        if (pageChangeListener != null) {
                            // The listener hears only the selection from a tap, with no scroll
                            // callbacks.
                            pageChangeListener.onPageSelected(index);
                        }
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // Line sizes are dp turned into pixels: on a density-3 screen the line is 48 px
                // wide and 6 px high, with 3 px corners.
                float density = context.getResources().getDisplayMetrics().density;
                indicator.setLineWidth(16 * density);
                indicator.setLineHeight(2 * density);
                indicator.setRoundRadius(density);
                indicator.setColors(lineColor);
                return indicator;
            }
        });
        tabLayout.setNavigator(navigator);
    }
}
