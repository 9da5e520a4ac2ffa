/*
 * Lets the data binding library find the binding class for each of the home module's four layouts.
 * getDataBinder turns a resource layout id into a local number and builds the matching binding.
 * getLayoutId goes from a view tag to the resource id, and convertBrIdToString turns a BR id back
 * into its variable name. The lookup tables are static and filled once, when their classes load.
 */
package com.zenbefen.android.mod_home;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenbefen.android.mod_home.databinding.ActivityHomeBindingImpl;
import com.zenbefen.android.mod_home.databinding.DialogLatestSplashAdBindingImpl;
import com.zenbefen.android.mod_home.databinding.FragmentBottomNavigationBarBindingImpl;
import com.zenbefen.android.mod_home.databinding.FragmentHomeBindingImpl;

import java.util.HashMap;

/**
 * Maps the home module's layouts to their binding classes.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can
     * only mean "not found".
     */
    private static final int LAYOUT_ACTIVITYHOME = 1;
    private static final int LAYOUT_DIALOGLATESTSPLASHAD = 2;
    private static final int LAYOUT_FRAGMENTBOTTOMNAVIGATIONBAR = 3;
    private static final int LAYOUT_FRAGMENTHOME = 4;

    /**
     * Keyed by R.layout id, with room for the four entries below.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_home, LAYOUT_ACTIVITYHOME);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_latest_splash_ad, LAYOUT_DIALOGLATESTSPLASHAD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bottom_navigation_bar, LAYOUT_FRAGMENTBOTTOMNAVIGATIONBAR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // An unknown layout id gives 0 here and falls through to null, so this mapper builds no
        // binding for it. For example, R.layout.fragment_home maps to 4, which builds
        // FragmentHomeBindingImpl.
        if (localizedLayoutId > 0) {
            switch (localizedLayoutId) {
                case LAYOUT_ACTIVITYHOME:
                    return new ActivityHomeBindingImpl(component, view);
                case LAYOUT_DIALOGLATESTSPLASHAD:
                    return new DialogLatestSplashAdBindingImpl(component, view);
                case LAYOUT_FRAGMENTBOTTOMNAVIGATIONBAR:
                    return new FragmentBottomNavigationBarBindingImpl(component, view);
                case LAYOUT_FRAGMENTHOME:
                    return new FragmentHomeBindingImpl(component, view);
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Only the first root view is used; a null or empty array leaves nothing to bind.
        if (views == null || views.length == 0) {
            return null;
        }
        return getDataBinder(component, views[0], layoutId);
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag returns 0, as does a tag missing from the table, so callers treat 0 as "no
        // layout".
        if (tag == null) {
            return 0;
        }
        // Tags take the form layout/<name>_0; for example, "layout/fragment_home_0" yields
        // R.layout.fragment_home.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // An id with no entry gives null.
        return InnerBrLookup.sKeys.get(localId);
    }

    /**
     * Nested holder class, so the name table is built only when convertBrIdToString first needs
     * it.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(3);

        static {
            sKeys.put(BR._all, "_all");
            sKeys.put(BR.homeFragmentViewModel, "homeFragmentViewModel");
            sKeys.put(BR.homeViewModel, "homeViewModel");
        }
    }

    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

        static {
            sKeys.put("layout/activity_home_0", R.layout.activity_home);
            sKeys.put("layout/dialog_latest_splash_ad_0", R.layout.dialog_latest_splash_ad);
            sKeys.put("layout/fragment_bottom_navigation_bar_0", R.layout.fragment_bottom_navigation_bar);
            sKeys.put("layout/fragment_home_0", R.layout.fragment_home);
        }
    }
}
