/*
 * Declares the binding type for the fragment_home layout. It holds fields for the bottom tab view
 * and two ConstraintLayouts, a bindable view-model field, and static factories. Overloads without
 * a component pass DataBindingUtil's default component. Overloads with one call ViewDataBinding's
 * inflateInternal or bind with R.layout.fragment_home and return the result as this type.
 * Subclasses supply setHomeFragmentViewModel.
 */
package com.zenbefen.android.mod_home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenbefen.android.mod_home.R;
import com.zenbefen.android.mod_home.viewmodel.HomeFragmentViewModel;

public abstract class FragmentHomeBinding extends ViewDataBinding {
  @NonNull
  public final com.zenbefen.android.lib_hogeview.view.BottomTabView bottomTab;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout childFragmentContainer;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout homeFragmentContent;

  @Bindable
  public HomeFragmentViewModel mHomeFragmentViewModel;

  /**
   * _localFieldCount is how many observable fields the subclass tracks by local id.
   */
  public FragmentHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                com.zenbefen.android.lib_hogeview.view.BottomTabView bottomTab,
                                androidx.constraintlayout.widget.ConstraintLayout childFragmentContainer,
                                androidx.constraintlayout.widget.ConstraintLayout homeFragmentContent
                                ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomTab = bottomTab;
    this.childFragmentContainer = childFragmentContainer;
    this.homeFragmentContent = homeFragmentContent;
  }

  /**
   * Implementations store the model, mark it dirty and request a rebind.
   */
  public abstract void setHomeFragmentViewModel(@Nullable HomeFragmentViewModel HomeFragmentViewModel);

  @Nullable
  public HomeFragmentViewModel getHomeFragmentViewModel() {
    return mHomeFragmentViewModel;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the inflated view is not
    // added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must come from the fragment_home layout, since R.layout.fragment_home selects the
   * binding.
   */
  public static FragmentHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the inflated tree is detached.
    return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, null, false, component);
  }

  @Deprecated
  public static FragmentHomeBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentHomeBinding)bind(component, view, R.layout.fragment_home);
  }
}
