/*
 * Answers data binding's lookups for one layout only. activity_fin_applet_url_router gets an
 * ActivitySplashBindingImpl over the view, and every other request gets null, 0 or no name.
 */
package com.zenbefen.android.comp_finclip;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenbefen.android.lib_architecture.databinding.ActivitySplashBindingImpl;

/**
 * Maps the finclip module's layout to the binding its activity declares (FinAppletUrlRouterActivity
 * binds its plain frame as the splash binding).
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_fin_applet_url_router) {
            return new ActivitySplashBindingImpl(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Layouts bound from several root views are not mapped, so every such request gets null.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // No tag is known to this mapper, so every tag gives 0.
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
