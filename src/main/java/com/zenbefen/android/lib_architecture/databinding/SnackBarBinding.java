/*
 * Exposes the snack-bar layout's six views as final fields and provides static inflate and bind
 * entry points for the snack_bar layout. The class has no bindable variables, so a caller only
 * reads the views: a Banner with its RectangleIndicator, two LinearLayouts, a close image and the
 * InterceptDragFrameLayout container. Overloads without a component pass DataBindingUtil's default
 * component, and every path ends in ViewDataBinding's inflateInternal or bind.
 */
package com.zenbefen.android.lib_architecture.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenbefen.android.lib_architecture.R;
import com.zenbefen.android.lib_hogeview.custom.InterceptDragFrameLayout;
import com.zenbefen.android.lib_hogeview.view.HogeImageView;
import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;

public abstract class SnackBarBinding extends ViewDataBinding {
  @NonNull
  public final Banner banner;

  @NonNull
  public final InterceptDragFrameLayout container;

  @NonNull
  public final RectangleIndicator indicator;

  @NonNull
  public final LinearLayout sliderStyle;

  @NonNull
  public final HogeImageView snackbarClose;

  @NonNull
  public final LinearLayout tiledStyle;

  /**
   * The views arrive already found and cast. The subclass shown passes 0 for the local field
   * count, since it observes nothing.
   */
  public SnackBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Banner banner, InterceptDragFrameLayout container, RectangleIndicator indicator,
      LinearLayout sliderStyle, HogeImageView snackbarClose, LinearLayout tiledStyle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.banner = banner;
    this.container = container;
    this.indicator = indicator;
    this.sliderStyle = sliderStyle;
    this.snackbarClose = snackbarClose;
    this.tiledStyle = tiledStyle;
  }

  @NonNull
  public static SnackBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the inflated view is added to root. Either way, root can supply
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SnackBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Returns the binding that inflateInternal creates for snack_bar, typed by the explicit type
    // argument.
    return ViewDataBinding.<SnackBarBinding>inflateInternal(inflater, R.layout.snack_bar, root, attachToRoot, component);
  }

  @NonNull
  public static SnackBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the view starts detached and has no container layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SnackBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SnackBarBinding>inflateInternal(inflater, R.layout.snack_bar, null, false, component);
  }

  public static SnackBarBinding bind(@NonNull View view) {
    // Wraps a view that was already inflated from snack_bar, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SnackBarBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding that ViewDataBinding.bind returns for the snack_bar layout id.
    return (SnackBarBinding)bind(component, view, R.layout.snack_bar);
  }
}
