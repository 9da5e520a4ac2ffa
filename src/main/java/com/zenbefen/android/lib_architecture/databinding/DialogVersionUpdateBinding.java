/*
 * Declares the version-update dialog binding. Public final fields hold the layout's views, and
 * mNewVersion holds the bound VersionResult. Static inflate and bind factories build a concrete
 * binding for R.layout.dialog_version_update. Each short factory fills in the default
 * DataBindingComponent and delegates to a longer overload, which calls
 * ViewDataBinding.inflateInternal or the base bind.
 */
package com.zenbefen.android.lib_architecture.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenbefen.android.lib_architecture.R;
import com.zenbefen.android.lib_architecture.model.VersionResult;
import com.zenbefen.android.lib_hogeview.view.HogeButton;
import com.zenbefen.android.lib_hogeview.view.HogeImageView;
import com.zenbefen.android.lib_hogeview.view.HogeTextView;
import com.zenbefen.android.lib_hogeview.view.ProgressTextBar;

public abstract class DialogVersionUpdateBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout bg;

  @NonNull
  public final HogeImageView close;

  @NonNull
  public final HogeButton confirm;

  @NonNull
  public final HogeTextView detail;

  @NonNull
  public final HogeTextView detailTitle;

  @NonNull
  public final HogeImageView icon;

  @NonNull
  public final ProgressTextBar pbUpdate;

  @NonNull
  public final HogeTextView summary;

  @NonNull
  public final HogeTextView title;

  /**
   * The implementation's setNewVersion writes this field before it schedules a rebind. The value
   * may be null.
   */
  @Bindable
  public VersionResult mNewVersion;

  /**
   * Each view arrives already found by the subclass and is kept as received. _localFieldCount is
   * passed to the base class as the number of observable fields the subclass watches.
   */
  public DialogVersionUpdateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout bg, HogeImageView close, HogeButton confirm, HogeTextView detail,
      HogeTextView detailTitle, HogeImageView icon, ProgressTextBar pbUpdate, HogeTextView summary,
      HogeTextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bg = bg;
    this.close = close;
    this.confirm = confirm;
    this.detail = detail;
    this.detailTitle = detailTitle;
    this.icon = icon;
    this.pbUpdate = pbUpdate;
    this.summary = summary;
    this.title = title;
  }

  /**
   * The implementation in this package stores the value, marks it dirty and requests a rebind.
   */
  public abstract void setNewVersion(@Nullable VersionResult newVersion);

  @Nullable
  public VersionResult getNewVersion() {
    return mNewVersion;
  }

  @NonNull
  public static DialogVersionUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogVersionUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogVersionUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.dialog_version_update and returns its binding. attachToRoot adds the new
    // view to root only when a root is given.
    return ViewDataBinding.<DialogVersionUpdateBinding>inflateInternal(inflater, R.layout.dialog_version_update, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static DialogVersionUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogVersionUpdateBinding>inflateInternal(inflater, R.layout.dialog_version_update, null, false, component);
  }

  /**
   * Binds a view already inflated from this layout, using the default component.
   */
  public static DialogVersionUpdateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogVersionUpdateBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogVersionUpdateBinding)bind(component, view, R.layout.dialog_version_update);
  }
}
