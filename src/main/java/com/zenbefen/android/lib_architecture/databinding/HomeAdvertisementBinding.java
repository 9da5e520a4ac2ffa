/*
 * Declares the binding for R.layout.home_advertisement. It exposes the root ConstraintLayout as
 * container and a ViewPager2 as viewPager. Static inflate overloads without a component fill in
 * DataBindingUtil's default and delegate to the overloads that call
 * ViewDataBinding.inflateInternal. bind works the same way for an already-inflated view.
 */
package com.zenbefen.android.lib_architecture.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.zenbefen.android.lib_architecture.R;

public abstract class HomeAdvertisementBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Stores the views handed in by the subclass. In the implementation, container is the layout
   * root.
   */
  public HomeAdvertisementBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout container, ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.viewPager = viewPager;
  }

  @NonNull
  public static HomeAdvertisementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HomeAdvertisementBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does not attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HomeAdvertisementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The new view is added to root only when attachToRoot is true and root is non-null.
    return ViewDataBinding.<HomeAdvertisementBinding>inflateInternal(inflater, R.layout.home_advertisement, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static HomeAdvertisementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<HomeAdvertisementBinding>inflateInternal(inflater, R.layout.home_advertisement, null, false, component);
  }

  public static HomeAdvertisementBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HomeAdvertisementBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the base binding found for this view and layout to this type.
    return (HomeAdvertisementBinding)bind(component, view, R.layout.home_advertisement);
  }
}
