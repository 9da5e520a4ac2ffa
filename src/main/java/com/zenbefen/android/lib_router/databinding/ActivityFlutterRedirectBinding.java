/*
 * Binds or inflates the activity_flutter_redirect layout into a typed data-binding object that
 * exposes no views or variables of its own. The bind and inflate overloads without a component
 * fill in DataBindingUtil's default component and forward to the deprecated overloads. Those pass
 * R.layout.activity_flutter_redirect to ViewDataBinding and cast the result to this type.
 */
package com.zenbefen.android.lib_router.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenbefen.android.lib_router.R;

public abstract class ActivityFlutterRedirectBinding extends ViewDataBinding {

    /**
     * Binds a view that was already inflated from activity_flutter_redirect, using the default
     * binding component.
     */
    public static ActivityFlutterRedirectBinding bind(@NonNull View root) {
        return bind(root,
                DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityFlutterRedirectBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root only supplies layout parameters and the caller must add
        // the returned root view itself.
        return inflate(inflater, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityFlutterRedirectBinding bind(@NonNull View root,
                                                      @Nullable Object component) {
        return (ActivityFlutterRedirectBinding)bind(component, root, R.layout.activity_flutter_redirect);
    }

    @Deprecated
    @NonNull
    public static ActivityFlutterRedirectBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ActivityFlutterRedirectBinding)inflateInternal(inflater, R.layout.activity_flutter_redirect, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityFlutterRedirectBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root view gets no parent layout parameters and is not
        // attached anywhere.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityFlutterRedirectBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable Object component) {
        return (ActivityFlutterRedirectBinding)inflateInternal(inflater, R.layout.activity_flutter_redirect, null, false, component);
    }

    /**
     * A subclass passes how many observable fields it tracks as _localFieldCount.
     */
    public ActivityFlutterRedirectBinding(Object _bindingComponent, View _root, int _localFieldCount
            ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
