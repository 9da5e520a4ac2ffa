/*
 * Declares the binding for R.layout.home_adapte_low_version_splash. It exposes no views or
 * variables, so only the root is reachable, through the base class. The static inflate and bind
 * factories fill in the default DataBindingComponent when none is passed, and end in
 * ViewDataBinding.inflateInternal or the base bind.
 */
package com.zenbefen.android.lib_architecture.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenbefen.android.lib_architecture.R;

public abstract class HomeAdapteLowVersionSplashBinding extends ViewDataBinding {
  /**
   * _localFieldCount is passed straight to the base class, which sizes its observed-field tracking
   * from it.
   */
  public HomeAdapteLowVersionSplashBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static HomeAdapteLowVersionSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HomeAdapteLowVersionSplashBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HomeAdapteLowVersionSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot only has an effect when root is non-null.
    return ViewDataBinding.<HomeAdapteLowVersionSplashBinding>inflateInternal(inflater, R.layout.home_adapte_low_version_splash, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static HomeAdapteLowVersionSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<HomeAdapteLowVersionSplashBinding>inflateInternal(inflater, R.layout.home_adapte_low_version_splash, null, false, component);
  }

  public static HomeAdapteLowVersionSplashBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HomeAdapteLowVersionSplashBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view already inflated from this layout.
    return (HomeAdapteLowVersionSplashBinding)bind(component, view, R.layout.home_adapte_low_version_splash);
  }
}
