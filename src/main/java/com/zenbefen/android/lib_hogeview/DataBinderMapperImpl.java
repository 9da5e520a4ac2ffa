/*
 * Maps layout ids and tags to bindings for this library: only guide_item_normal has one, and any
 * other layout gives null or 0. The tables are filled once, in the static block, when the class
 * loads.
 */
package com.zenbefen.android.lib_hogeview;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenbefen.android.lib_hogeview.databinding.GuideItemNormalBindingImpl;

import java.util.HashMap;

/**
 * The view library's layouts and the binding each one gets.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.guide_item_normal) return new GuideItemNormalBindingImpl(component, view);
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Only the first view of a multi-root layout is used; null or empty input gives null.
        return views == null || views.length == 0 ? null : getDataBinder(component, views[0], layoutId);
    }

    @Override
    public int getLayoutId(String tag) {
        Integer id = tag == null ? null : LAYOUTS.get(tag);
        // Unknown or null tags give 0, meaning no layout.
        return id == null ? 0 : id;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Returns null for ids other than _all and item.
        return BR_NAMES.get(id);
    }

    private static final HashMap<String, Integer> LAYOUTS = new HashMap<>();
    private static final SparseArray<String> BR_NAMES = new SparseArray<>();

    static {
        LAYOUTS.put("layout/guide_item_normal_0", R.layout.guide_item_normal);
        BR_NAMES.put(BR._all, "_all");
        BR_NAMES.put(BR.item, "item");
    }
}
