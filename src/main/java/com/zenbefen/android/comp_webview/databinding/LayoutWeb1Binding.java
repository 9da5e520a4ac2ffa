/*
 * Typed data-binding base for the layout_web1 resource, exposing its action bar, container,
 * progress bar and web view as final fields. Every inflate and bind overload ends in a
 * ViewDataBinding runtime call keyed by R.layout.layout_web1. The overloads without a component
 * argument pass DataBindingUtil.getDefaultComponent() to the deprecated overload that takes one.
 * The runtime builds the concrete instance, and these methods cast it to this type.
 */
package com.zenbefen.android.comp_webview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenbefen.android.comp_webview.R;
import com.zenbefen.android.hoowebsdk.webview.framework.external.HogeWebView;
import com.zenbefen.android.lib_hogeview.view.ActionBar;

public abstract class LayoutWeb1Binding extends ViewDataBinding {
    @NonNull
    public final ActionBar actionBar;
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final ProgressBar webProgressBar;
    @NonNull
    public final HogeWebView webView;

    /**
     * The four views arrive already looked up, and the constructor only stores them, so each field
     * stays fixed for the binding's lifetime. _localFieldCount goes to the superclass as the
     * number of observed local fields.
     */
    public LayoutWeb1Binding(Object _bindingComponent, View _root, int _localFieldCount, ActionBar actionBar, ConstraintLayout container, ProgressBar webProgressBar, HogeWebView webView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionBar = actionBar;
        this.container = container;
        this.webProgressBar = webProgressBar;
        this.webView = webView;
    }

    @NonNull
    public static LayoutWeb1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutWeb1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // When attachToRoot is true and root is non-null, the inflated tree is added to root; root
        // may also be null.
        return (LayoutWeb1Binding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_web1, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static LayoutWeb1Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutWeb1Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // A null root with attachToRoot false returns a detached tree, so its root view gets no
        // layout params from a parent.
        return (LayoutWeb1Binding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_web1, null, false, bindingComponent);
    }

    public static LayoutWeb1Binding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutWeb1Binding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Binds to a view tree already inflated from layout_web1 instead of inflating a new one.
        return (LayoutWeb1Binding) ViewDataBinding.bind(bindingComponent, view, R.layout.layout_web1);
    }
}
