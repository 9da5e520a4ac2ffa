/*
 * Abstract data-binding class for dialog_permission_guide. It holds its five views as final
 * fields, set once in the constructor. Callers wrap an inflated view with bind, which looks up the
 * binding through DataBindingUtil's default component.
 */
package com.zenbefen.android.lib_architecture.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenbefen.android.lib_architecture.R;
import com.zenbefen.android.lib_hogeview.view.HogeButton;
import com.zenbefen.android.lib_hogeview.view.HogeImageView;
import com.zenbefen.android.lib_hogeview.view.HogeTextView;

/**
 * Typed holder for the permission guide: icon, title, brief, the go-to-settings button and close.
 */
public abstract class DialogPermissionGuideBinding extends ViewDataBinding {
  @NonNull
  public final HogeButton hbtGotoOpen;

  @NonNull
  public final HogeImageView hivPermissionClose;

  @NonNull
  public final HogeImageView hivPermissionIcon;

  @NonNull
  public final HogeTextView htvPermissionBrief;

  @NonNull
  public final HogeTextView htvPermissionTitle;

  /**
   * The argument order follows the field names alphabetically, not the order of the views in the
   * layout, so a subclass must pass the views to match.
   */
  protected DialogPermissionGuideBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HogeButton hbtGotoOpen, HogeImageView hivPermissionClose, HogeImageView hivPermissionIcon,
      HogeTextView htvPermissionBrief, HogeTextView htvPermissionTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.hbtGotoOpen = hbtGotoOpen;
    this.hivPermissionClose = hivPermissionClose;
    this.hivPermissionIcon = hivPermissionIcon;
    this.htvPermissionBrief = htvPermissionBrief;
    this.htvPermissionTitle = htvPermissionTitle;
  }

  public static DialogPermissionGuideBinding bind(@NonNull View view) {
    // The cast assumes the view was inflated from dialog_permission_guide.
    return (DialogPermissionGuideBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.dialog_permission_guide);
  }
}
