/*
 * Fills the base's column bar from a list of TagBeans and pairs it with the fragment pages. Each
 * tag becomes a TabData whose title is shown in a centred TextView; tapping a tab sets the pager's
 * current item, and the base's page listener then moves the bar on swipes. Tags and fragments are
 * paired by index, so both lists need the same order.
 */
package com.zenbefen.android.factory.views.tab;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.views.comp.CompColumnBarBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Column pages whose bar is built from the columns' TagBeans: one title tab per column; a tapped
 * tab turns the pager to its page.
 */
public class FragmentStatePagerViewOfTabLayout extends FragmentStatePagerView {
    private boolean subListContainer;

    public FragmentStatePagerViewOfTabLayout(Context context, int tagPagerLayoutId, Map<String, String> data, HogeActionBar bar) {
        super(context, tagPagerLayoutId, data, bar);
    }

    /** The pages are lists inside a container screen (they keep no action bar of their own). */
    public void setSubListContainer(boolean subListContainer) {
        this.subListContainer = subListContainer;
    }

    public void setViewPagerAdapter(List<Fragment> fragments, List<TagBean> tags, boolean showTitles, FragmentManager fm) {
        List<TabData> tabs = new ArrayList<>();
        for (TagBean tag : tags) {
            // A tag without a title falls back to its name.
            String title = tag.getTitle() != null ? tag.getTitle() : tag.getName();
            // With showTitles false, or with neither title nor name, the tab gets an empty string
            // but still keeps its id.
            tabs.add(new TabData(showTitles && title != null ? title : "", tag.getId()));
        }
        compColumnBarBase.setIColumnBarItem(new CompColumnBarBase.IColumnBarItem() {
            @Override
            public View getItemView(int index, TabData t) {
                TextView text = new TextView(getContext());
                text.setGravity(Gravity.CENTER);
                text.setText(t.getTitle());
                return text;
            }
        }).setPageSelectListener(new OnPageSelectListener() {
            @Override
            public void onPageSelect(int position) {
                viewPager.setCurrentItem(position);
            }
        }).setTagsList(tabs).showColunmBar();
        // The pager gets its adapter after the bar is built.
        setViews(fragments, fm);
    }

    public void setCurrentIndex(int index) {
        // ViewPager reports no page change when the index is already current, so the bar is also
        // set directly to keep the two in step.
        viewPager.setCurrentItem(index);
        compColumnBarBase.setCurrentIndex(index);
    }
}
