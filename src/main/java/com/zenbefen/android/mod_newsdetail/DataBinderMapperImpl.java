/*
 * Tells data binding how to build this module's single binding: the layout id maps to
 * ActivityNewsDetailBindingImpl, and the layout's root tag maps back to that id.
 */
package com.zenbefen.android.mod_newsdetail;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenbefen.android.mod_newsdetail.databinding.ActivityNewsDetailBindingImpl;

/**
 * Maps this module's layout to its binding class, as data binding generates it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_news_detail) {
            return new ActivityNewsDetailBindingImpl(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if (views == null || views.length == 0) {
            return null;
        }
        // Only the first root view is bound; a null or empty array gives null.
        return getDataBinder(component, views[0], layoutId);
    }

    @Override
    public int getLayoutId(String tag) {
        // Unknown tags give 0, which is never a valid resource id.
        return "layout/activity_news_detail_0".equals(tag) ? R.layout.activity_news_detail : 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only id 0 has a name here; every other id gives null.
        return localId == 0 ? "_all" : null;
    }
}
