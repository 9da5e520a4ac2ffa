/*
 * Typed binding for the fragment_bottom_navigation_bar layout. It exposes a BottomTabView, a
 * HogeImageView and a ConstraintLayout container, plus a bindable HomeFragmentViewModel. A
 * subclass passes the three views to the constructor and implements setHomeFragmentViewModel,
 * while getHomeFragmentViewModel returns whatever was stored in the field. The bind and inflate
 * overloads without a component fill in DataBindingUtil's default component and delegate to the
 * deprecated overloads. Those pass R.layout.fragment_bottom_navigation_bar to ViewDataBinding and
 * cast the result.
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

import com.zenbefen.android.lib_hogeview.view.BottomTabView;
import com.zenbefen.android.lib_hogeview.view.HogeImageView;
import com.zenbefen.android.mod_home.R;
import com.zenbefen.android.mod_home.viewmodel.HomeFragmentViewModel;

public abstract class FragmentBottomNavigationBarBinding extends ViewDataBinding {

    @NonNull
    public final BottomTabView bottomTab;

    @NonNull
    public final HogeImageView bumpImageView;

    @NonNull
    public final ConstraintLayout container;

    /**
     * Assigning this field directly bypasses setHomeFragmentViewModel and any change handling its
     * implementation adds.
     */
    @Bindable
    public HomeFragmentViewModel mHomeFragmentViewModel;

    /**
     * The three views are stored as final references, so they stay fixed for the life of the
     * binding even when the model changes.
     */
    public FragmentBottomNavigationBarBinding(Object _bindingComponent, View _root, int _localFieldCount, BottomTabView bottomTab, HogeImageView bumpImageView, ConstraintLayout container) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomTab = bottomTab;
        this.bumpImageView = bumpImageView;
        this.container = container;
    }

    /**
     * Left abstract, so each concrete binding decides how a new model is recorded and applied to
     * the views.
     */
    public abstract void setHomeFragmentViewModel(@Nullable HomeFragmentViewModel homeFragmentViewModel);

    @Nullable
    public HomeFragmentViewModel getHomeFragmentViewModel() {
        // Returns null until a model has been stored.
        return mHomeFragmentViewModel;
    }

    public static FragmentBottomNavigationBarBinding bind(@NonNull View root) {
        return bind(root, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentBottomNavigationBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root only supplies layout parameters and the returned view is
        // not added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentBottomNavigationBarBinding bind(@NonNull View root, @Nullable Object component) {
        return (FragmentBottomNavigationBarBinding) bind(component, root, R.layout.fragment_bottom_navigation_bar);
    }

    @Deprecated
    @NonNull
    public static FragmentBottomNavigationBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true, the inflated view is added to root as a child.
        return (FragmentBottomNavigationBarBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_bottom_navigation_bar, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentBottomNavigationBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentBottomNavigationBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and no attachment, so the root view gets no parent layout
        // parameters.
        return (FragmentBottomNavigationBarBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_bottom_navigation_bar, null, false, component);
    }
}
