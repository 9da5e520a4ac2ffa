/*
 * Declares the binding for R.layout.home_privacypolicy. Its buttons, guideline, content container,
 * WebView and title are held as public final fields, and it declares no bindable variables. The
 * static inflate overloads without a component supply DataBindingUtil's default and delegate to
 * the overloads that call ViewDataBinding.inflateInternal. bind does the same for a view that is
 * already inflated.
 */
package com.zenbefen.android.lib_architecture.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenbefen.android.lib_architecture.R;
import com.zenbefen.android.lib_hogeview.view.HogeButton;
import com.zenbefen.android.lib_hogeview.view.HogeTextView;

public abstract class HomePrivacypolicyBinding extends ViewDataBinding {
  @NonNull
  public final HogeButton close;

  @NonNull
  public final HogeButton confirm;

  @NonNull
  public final Guideline guideline0;

  @NonNull
  public final ConstraintLayout mainContent;

  @NonNull
  public final WebView privacyContent;

  @NonNull
  public final HogeTextView title;

  /**
   * Each view is stored as received, since the subclass has already located and cast them.
   * _localFieldCount goes to the base class.
   */
  public HomePrivacypolicyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HogeButton close, HogeButton confirm, Guideline guideline0, ConstraintLayout mainContent,
      WebView privacyContent, HogeTextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.close = close;
    this.confirm = confirm;
    this.guideline0 = guideline0;
    this.mainContent = mainContent;
    this.privacyContent = privacyContent;
    this.title = title;
  }

  @NonNull
  public static HomePrivacypolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HomePrivacypolicyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HomePrivacypolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies the layout parameters and, when attachToRoot is true, also receives the new
    // view.
    return ViewDataBinding.<HomePrivacypolicyBinding>inflateInternal(inflater, R.layout.home_privacypolicy, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static HomePrivacypolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<HomePrivacypolicyBinding>inflateInternal(inflater, R.layout.home_privacypolicy, null, false, component);
  }

  public static HomePrivacypolicyBinding bind(@NonNull View view) {
    // Uses the default component to bind a view that was inflated from this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HomePrivacypolicyBinding bind(@NonNull View view, @Nullable Object component) {
    return (HomePrivacypolicyBinding)bind(component, view, R.layout.home_privacypolicy);
  }
}
