/*
 * Builds a vertical column screen: a frame holding the CompColumnBarBase bar above a ViewPager of
 * fragments. If the given layout contains both a FrameLayout and a ViewPager, the first of each
 * becomes the bar's container and the pager; otherwise both are created and stacked here. A page
 * listener on the pager moves the bar's current index on every swipe, and setViews fills the pager
 * with one fragment per column.
 */
package com.zenbefen.android.factory.views.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.comp.CompColumnBarBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A module's columns as pages: the column bar above a pager of fragments. The tag pager layout
 * given (if any) is the frame: its first frame layout holds the bar, its first ViewPager the pages.
 */
public class FragmentStatePagerView extends LinearLayout {
    protected ViewPager viewPager;
    protected CompColumnBarBase compColumnBarBase;
    protected Map<String, String> module_data;
    protected HogeActionBar actionBar;
    /**
     * Always holds the bar: either the FrameLayout found in the inflated layout or the one built
     * in the fallback branch.
     */
    private final FrameLayout barContainer;

    public FragmentStatePagerView(Context context, int tagPagerLayoutId, Map<String, String> data, HogeActionBar bar) {
        super(context);
        setOrientation(VERTICAL);
        module_data = data;
        actionBar = bar;
        compColumnBarBase = new CompColumnBarBase(context);
        // Inflated without attaching, so it is added only after the container and the pager are
        // both found in it.
        View frame = tagPagerLayoutId != 0 ? LayoutInflater.from(context).inflate(tagPagerLayoutId, this, false) : null;
        FrameLayout container = frame != null ? find(frame, FrameLayout.class) : null;
        ViewPager pager = frame != null ? find(frame, ViewPager.class) : null;
        // All three must exist; if the layout lacks either view, the inflated frame is dropped and
        // the default layout is built instead.
        if (frame != null && container != null && pager != null) {
            addView(frame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            container = new FrameLayout(context);
            pager = new ViewPager(context);
            addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Zero height with weight 1 lets the pager take all the height the bar leaves.
            addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        // FragmentStatePagerAdapter adds its fragments into the container by its id, so a pager
        // without one is given a generated id.
        if (pager.getId() == View.NO_ID) {
            pager.setId(View.generateViewId());
        }
        barContainer = container;
        viewPager = pager;
        barContainer.addView(compColumnBarBase, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.toDip(40f)));
        // Keeps the bar in step with the pager when the user swipes; a tapped tab moving the pager
        // is wired by subclasses.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                compColumnBarBase.setCurrentIndex(position);
            }
        });
    }

    /**
     * Depth-first search that checks the root itself before its children, in child order, and
     * returns the first match or null.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    public void enableTabBar(boolean enable) {
        // GONE removes the bar from layout entirely, so in the default layout the pager's weight
        // takes the freed height.
        barContainer.setVisibility(enable ? VISIBLE : GONE);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public CompColumnBarBase getCompColumnBarBase() {
        return compColumnBarBase;
    }

    /** The pages, one fragment a column. */
    public void setViews(final List<Fragment> fragments, FragmentManager fm) {
        // A new adapter on every call; it reads the given list by index on demand, so the list
        // must keep one fragment per page in column order.
        viewPager.setAdapter(new FragmentStatePagerAdapter(fm) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
    }

    /** A column was chosen in the bar. */
    public void onPageSelected(int position) {
        // Moves only the bar's mark; the pager is not turned here.
        compColumnBarBase.setCurrentIndex(position);
    }
}
