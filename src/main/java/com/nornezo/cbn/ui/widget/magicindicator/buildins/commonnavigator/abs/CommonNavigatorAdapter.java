/*
 * Supplies CommonNavigator with its title count, a view per title and one indicator, and keeps a
 * list of callbacks run on every data change.
 */
package com.nornezo.cbn.ui.widget.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * CommonNavigator 的数据：标题数、各标题视图与指示器
 */
public abstract class CommonNavigatorAdapter {
    private final List<Runnable> observers = new ArrayList<>();

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);

    public final void registerDataSetObserver(Runnable observer) {
        observers.add(observer);
    }

    public final void notifyDataSetChanged() {
        // Runs over a copy, so an observer that registers during notification does not disturb the
        // loop. Duplicates are all run.
        for (Runnable r : new ArrayList<>(observers)) r.run();
    }
}
