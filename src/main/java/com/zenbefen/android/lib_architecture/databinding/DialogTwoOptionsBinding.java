/*
 * Abstract data-binding class for dialog_two_options that keeps the content area, title, both
 * options and cancel as final fields. A subclass passes the layout's views to the constructor.
 * Callers get an instance by wrapping an inflated view with bind, which uses DataBindingUtil's
 * default component.
 */
package com.zenbefen.android.lib_architecture.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenbefen.android.lib_architecture.R;

/**
 * Typed holder for the two-options sheet: its content area, title, the two options and cancel.
 */
public abstract class DialogTwoOptionsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout contentArea;

  @NonNull
  public final TextView optionsCancel;

  @NonNull
  public final TextView optionsOne;

  @NonNull
  public final TextView optionsTitle;

  @NonNull
  public final TextView optionsTwo;

  protected DialogTwoOptionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout contentArea, TextView optionsCancel, TextView optionsOne, TextView optionsTitle,
      TextView optionsTwo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentArea = contentArea;
    this.optionsCancel = optionsCancel;
    this.optionsOne = optionsOne;
    this.optionsTitle = optionsTitle;
    this.optionsTwo = optionsTwo;
  }

  public static DialogTwoOptionsBinding bind(@NonNull View view) {
    // The cast assumes the view was inflated from dialog_two_options; all five fields are marked
    // non-null.
    return (DialogTwoOptionsBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.dialog_two_options);
  }
}
