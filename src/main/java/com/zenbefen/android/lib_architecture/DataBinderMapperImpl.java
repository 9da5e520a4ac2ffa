/*
 * Maps layout resources and their root tags to generated binding classes, and binding ids to
 * names, using two static tables. getDataBinder matches the layout id against a fixed chain of
 * comparisons. getLayoutId and convertBrIdToString read LAYOUTS and BR_NAMES, which the static
 * block fills once when the class loads and which are only read after that.
 */
package com.zenbefen.android.lib_architecture;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenbefen.android.lib_architecture.databinding.ActivitySplashBindingImpl;
import com.zenbefen.android.lib_architecture.databinding.DialogAdvertisementBindingImpl;
import com.zenbefen.android.lib_architecture.databinding.DialogPermissionGuideBindingImpl;
import com.zenbefen.android.lib_architecture.databinding.DialogTwoOptionsBindingImpl;
import com.zenbefen.android.lib_architecture.databinding.DialogVersionUpdateBindingImpl;
import com.zenbefen.android.lib_architecture.databinding.HomeAdapteLowVersionSplashBindingImpl;
import com.zenbefen.android.lib_architecture.databinding.HomePrivacypolicyBindingImpl;
import com.zenbefen.android.lib_architecture.databinding.RecyclerItemHomeAdvertisementBindingImpl;

import java.util.HashMap;

/**
 * The architecture module's layouts and the binding each one gets.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Each known layout gets its own generated binding class; any other layout id gives null.
        if (layoutId == R.layout.home_privacypolicy) return new HomePrivacypolicyBindingImpl(component, view);
        if (layoutId == R.layout.activity_splash) return new ActivitySplashBindingImpl(component, view);
        if (layoutId == R.layout.home_adapte_low_version_splash) return new HomeAdapteLowVersionSplashBindingImpl(component, view);
        if (layoutId == R.layout.dialog_version_update) return new DialogVersionUpdateBindingImpl(component, view);
        if (layoutId == R.layout.dialog_two_options) return new DialogTwoOptionsBindingImpl(component, view);
        if (layoutId == R.layout.dialog_permission_guide) return new DialogPermissionGuideBindingImpl(component, view);
        if (layoutId == R.layout.recycler_item_home_advertisement) return new RecyclerItemHomeAdvertisementBindingImpl(component, view);
        if (layoutId == R.layout.dialog_advertisement) return new DialogAdvertisementBindingImpl(component, view);
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Null or empty arrays give null; otherwise only the first root view is bound.
        return views == null || views.length == 0 ? null : getDataBinder(component, views[0], layoutId);
    }

    @Override
    public int getLayoutId(String tag) {
        // A null or unknown tag gives 0; "layout/dialog_two_options_0" gives
        // R.layout.dialog_two_options.
        Integer id = tag == null ? null : LAYOUTS.get(tag);
        return id == null ? 0 : id;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Gives null for an id that was never put into BR_NAMES.
        return BR_NAMES.get(id);
    }

    private static final HashMap<String, Integer> LAYOUTS = new HashMap<>();
    private static final SparseArray<String> BR_NAMES = new SparseArray<>();

    static {
        // Keys follow the data-binding root tag form, "layout/" plus the layout name plus "_0".
        LAYOUTS.put("layout/home_privacypolicy_0", R.layout.home_privacypolicy);
        LAYOUTS.put("layout/activity_splash_0", R.layout.activity_splash);
        LAYOUTS.put("layout/home_adapte_low_version_splash_0", R.layout.home_adapte_low_version_splash);
        LAYOUTS.put("layout/dialog_version_update_0", R.layout.dialog_version_update);
        LAYOUTS.put("layout/dialog_advertisement_0", R.layout.dialog_advertisement);
        LAYOUTS.put("layout/dialog_two_options_0", R.layout.dialog_two_options);
        LAYOUTS.put("layout/dialog_permission_guide_0", R.layout.dialog_permission_guide);
        LAYOUTS.put("layout/recycler_item_home_advertisement_0", R.layout.recycler_item_home_advertisement);
        // Names are stored only for these ids; the other BR ids convert to null.
        BR_NAMES.put(BR._all, "_all");
        BR_NAMES.put(BR.newVersion, "newVersion");
        BR_NAMES.put(BR.pagName, "pagName");
        BR_NAMES.put(BR.skipText, "skipText");
    }
}
