/*
 * Typed binding for the dialog_latest_splash_ad layout. It exposes the BouncingRelativeLayout as
 * pull and the CustomSplashPagerLayout as customSplashView, and it has no bindable variables. The
 * subclass constructor supplies both views. The bind and inflate overloads without a component
 * pass DataBindingUtil's default component to the deprecated overloads, which hand
 * R.layout.dialog_latest_splash_ad to ViewDataBinding and cast the result to this type.
 */
package com.zenbefen.android.mod_home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenbefen.android.lib_architecture.interceptor.launcher.custom.CustomSplashPagerLayout;
import com.zenbefen.android.lib_hogeview.custom.BouncingRelativeLayout;
import com.zenbefen.android.mod_home.R;

public abstract class DialogLatestSplashAdBinding extends ViewDataBinding {

    /**
     * The subclass locates this view through its R.id.custom_splash_view id rather than through a
     * binding tag.
     */
    @NonNull
    public final CustomSplashPagerLayout customSplashView;

    /**
     * The layout's root view, which sits in slot 0 of the array the subclass maps.
     */
    @NonNull
    public final BouncingRelativeLayout pull;

    /**
     * The subclass passes 0 for _localFieldCount because this layout observes nothing.
     */
    public DialogLatestSplashAdBinding(Object _bindingComponent, View _root, int _localFieldCount, CustomSplashPagerLayout customSplashView, BouncingRelativeLayout pull) {
        super(_bindingComponent, _root, _localFieldCount);
        this.customSplashView = customSplashView;
        this.pull = pull;
    }

    public static DialogLatestSplashAdBinding bind(@NonNull View root) {
        return bind(root, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogLatestSplashAdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root only supplies layout parameters and the caller must attach
        // the returned view.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DialogLatestSplashAdBinding bind(@NonNull View root, @Nullable Object component) {
        return (DialogLatestSplashAdBinding) bind(component, root, R.layout.dialog_latest_splash_ad);
    }

    @Deprecated
    @NonNull
    public static DialogLatestSplashAdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (DialogLatestSplashAdBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_latest_splash_ad, root, attachToRoot, component);
    }

    @NonNull
    public static DialogLatestSplashAdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DialogLatestSplashAdBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent, so the root view gets no parent layout parameters.
        return (DialogLatestSplashAdBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_latest_splash_ad, null, false, component);
    }
}
