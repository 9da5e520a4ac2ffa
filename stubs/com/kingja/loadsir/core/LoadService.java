// Stand-in for com.kingja.loadsir.core.LoadService (LoadSir, not served): puts a LoadLayout where
// the target view was and switches its state pages.
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.List;

public class LoadService<T> {
    private final LoadLayout loadLayout;

    LoadService(View target, Callback.OnReloadListener listener, List<Callback> callbacks, Class<? extends Callback> defaultCallback) {
        Context context = target.getContext();
        ViewGroup parent = (ViewGroup) target.getParent();
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        int index = parent == null ? -1 : parent.indexOfChild(target);
        if (parent != null) parent.removeView(target);
        loadLayout = new LoadLayout(context, listener);
        loadLayout.setupSuccessLayout(new SuccessCallback(target, context, listener));
        for (Callback c : callbacks) loadLayout.setupCallback(c);
        if (parent != null) {
            if (lp != null) parent.addView(loadLayout, index, lp);
            else parent.addView(loadLayout, index);
        }
        if (defaultCallback != null) loadLayout.showCallback(defaultCallback);
    }

    public void showSuccess() {
        loadLayout.showCallback(SuccessCallback.class);
    }

    public void showCallback(Class<? extends Callback> callback) {
        loadLayout.showCallback(callback);
    }

    public Class<? extends Callback> getCurrentCallback() {
        return loadLayout.getCurrentCallback();
    }

    public LoadLayout getLoadLayout() {
        return loadLayout;
    }

    public LoadService<T> setCallBack(Class<? extends Callback> callback, Transport transport) {
        loadLayout.setCallBack(callback, transport);
        return this;
    }
}
