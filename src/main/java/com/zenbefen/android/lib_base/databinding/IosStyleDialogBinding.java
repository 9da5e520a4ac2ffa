/*
 * Exposes the four text views of the ios_style_dialog layout as typed fields and provides the
 * entry points that create a binding for that layout. The inflate overloads without a component
 * pass DataBindingUtil's default component to the overloads that take one. Those inflate
 * R.layout.ios_style_dialog through ViewDataBinding.inflateInternal, while bind wraps a view that
 * is already inflated. The concrete subclass fills the fields through the constructor.
 */
package com.zenbefen.android.lib_base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenbefen.android.lib_base.R;

public abstract class IosStyleDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView contentTextView;

  @NonNull
  public final TextView negativeButton;

  @NonNull
  public final TextView positiveButton;

  @NonNull
  public final TextView titleTextView;

  /**
   * Each view is assigned once here, in the parameter order content, negative, positive, title,
   * which the subclass must follow when passing its mapped views.
   */
  public IosStyleDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView contentTextView, TextView negativeButton, TextView positiveButton,
      TextView titleTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentTextView = contentTextView;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.titleTextView = titleTextView;
  }

  @NonNull
  public static IosStyleDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static IosStyleDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<IosStyleDialogBinding>inflateInternal(inflater, R.layout.ios_style_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static IosStyleDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // The result is neither attached to a parent nor measured against one, because the component
    // overload passes a null root and false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static IosStyleDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<IosStyleDialogBinding>inflateInternal(inflater, R.layout.ios_style_dialog, null, false, component);
  }

  public static IosStyleDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IosStyleDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup is keyed on R.layout.ios_style_dialog, and the generic result is cast to this
    // type.
    return (IosStyleDialogBinding)bind(component, view, R.layout.ios_style_dialog);
  }
}
