/*
 * Lays its tabs out in one horizontal LinearLayout inside a scroll view with no scroll bar.
 * setIColumnBarItem, setPageSelectListener and setTagsList only store values; showColunmBar then
 * rebuilds every tab from them, so it must run again after any of them change. currentIndex
 * survives a rebuild and is reapplied to the new tabs.
 */
package com.zenbefen.android.factory.views.comp;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A module's column bar: one tab view per column (made by the IColumnBarItem), side by side; a
 * tapped tab becomes the selected one and the page listener is told its index.
 */
public class CompColumnBarBase extends HorizontalScrollView {

    public interface IColumnBarItem {
        View getItemView(int index, TabData t);
    }

    private final LinearLayout tabsLayout;
    private IColumnBarItem columnBarItem;
    private OnPageSelectListener pageSelectListener;
    private List<TabData> tags = new ArrayList<>();
    /**
     * -1 means no tab is selected yet; showColunmBar leaves every tab unselected until
     * setCurrentIndex or a tap sets an index.
     */
    private int currentIndex = -1;
    private HogeActionBar actionBar;
    private Map<String, String> moduleData;

    public CompColumnBarBase(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        tabsLayout = new LinearLayout(context);
        tabsLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public CompColumnBarBase setIColumnBarItem(IColumnBarItem item) {
        columnBarItem = item;
        return this;
    }

    public CompColumnBarBase setPageSelectListener(OnPageSelectListener listener) {
        pageSelectListener = listener;
        return this;
    }

    public CompColumnBarBase setTagsList(List<TabData> tags) {
        // A null list is taken as no columns, so showColunmBar builds nothing rather than failing.
        this.tags = tags == null ? new ArrayList<TabData>() : tags;
        return this;
    }

    /** Builds the tabs of the columns set with setTagsList. */
    public void showColunmBar() {
        tabsLayout.removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            // Without an IColumnBarItem each column still gets a blank, clickable View, so tab
            // indexes stay in step with the list.
            View tab = columnBarItem != null ? columnBarItem.getItemView(i, tags.get(i)) : new View(getContext());
            // Copied into a final local because the click listener runs later and needs this tab's
            // own index.
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentIndex(index);
                    if (pageSelectListener != null) {
                        pageSelectListener.onPageSelect(index);
                    }
                }
            });
            tabsLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        if (currentIndex >= 0) {
            setCurrentIndex(currentIndex);
        }
    }

    /** Shows the tab at index as the selected one. */
    public void setCurrentIndex(int index) {
        // Only the selected flag changes. An index outside 0 to count-1 leaves all tabs
        // unselected, but it is still kept for the next rebuild.
        currentIndex = index;
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            tabsLayout.getChildAt(i).setSelected(i == index);
        }
    }

    public void setActionBar(HogeActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void setModuleData(Map<String, String> moduleData) {
        this.moduleData = moduleData;
    }

    /** The height the bar takes above the pages: its laid-out height, else the 40dp it is given. */
    public int getColumnBarHeight() {
        // Layout params with height 120 px return 120. WRAP_CONTENT or MATCH_PARENT, both
        // negative, or no params fall back to 40 dp through Util.toDip.
        if (getLayoutParams() != null && getLayoutParams().height > 0) {
            return getLayoutParams().height;
        }
        return com.zenbefen.android.factory.util.Util.toDip(40f);
    }
}
