/*
 * Typed binding for the activity_home layout, holding its ConstraintLayout root, a HogeDrawerPager
 * and a bindable HomeActivityViewModel. The subclass constructor hands in the two views.
 * setHomeViewModel is left abstract so that the subclass stores the model and schedules a rebind,
 * while getHomeViewModel just returns the stored field. The bind and inflate overloads without a
 * component fill in DataBindingUtil's default component, and the component-taking overloads pass
 * R.layout.activity_home to ViewDataBinding and cast the result.
 */
package com.zenbefen.android.mod_home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenbefen.android.lib_hogeview.view.HogeDrawerPager;
import com.zenbefen.android.mod_home.R;
import com.zenbefen.android.mod_home.viewmodel.HomeActivityViewModel;

public abstract class ActivityHomeBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout homeContent;

    @NonNull
    public final HogeDrawerPager viewpager;

    /**
     * Written by the subclass setter; assigning it directly skips the dirty flag and the rebind
     * that the setter performs.
     */
    @Bindable
    public HomeActivityViewModel mHomeViewModel;

    /**
     * _localFieldCount is the number of observable slots the subclass watches; homeContent and
     * viewpager are the views it took from the inflated layout.
     */
    public ActivityHomeBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout homeContent, HogeDrawerPager viewpager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.homeContent = homeContent;
        this.viewpager = viewpager;
    }

    public abstract void setHomeViewModel(@Nullable HomeActivityViewModel homeViewModel);

    @Nullable
    public HomeActivityViewModel getHomeViewModel() {
        return mHomeViewModel;
    }

    public static ActivityHomeBinding bind(@NonNull View root) {
        return bind(root, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root only supplies layout parameters and the returned root view
        // is not added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityHomeBinding bind(@NonNull View root, @Nullable Object component) {
        return (ActivityHomeBinding) bind(component, root, R.layout.activity_home);
    }

    @Deprecated
    @NonNull
    public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ActivityHomeBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_home, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent, so the root view gets no parent layout parameters and is not
        // attached.
        return (ActivityHomeBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_home, null, false, component);
    }
}
