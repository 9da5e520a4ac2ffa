/*
 * Abstract data-binding class for dialog_advertisement that exposes its image and close views.
 * There is no inflate factory here, so callers inflate the layout themselves and wrap the view
 * with bind.
 */
package com.zenbefen.android.lib_architecture.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenbefen.android.lib_architecture.R;

/**
 * Typed holder for the in-app advertisement dialog: the advertisement image and its close button.
 */
public abstract class DialogAdvertisementBinding extends ViewDataBinding {
  @NonNull
  public final ImageView close;

  @NonNull
  public final ImageView img;

  protected DialogAdvertisementBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView close, ImageView img) {
    super(_bindingComponent, _root, _localFieldCount);
    this.close = close;
    this.img = img;
  }

  public static DialogAdvertisementBinding bind(@NonNull View view) {
    // Uses the default binding component; the cast assumes the view was inflated from
    // dialog_advertisement.
    return (DialogAdvertisementBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.dialog_advertisement);
  }
}
