// Stand-in for com.kingja.loadsir.core.LoadLayout (LoadSir, not served): a frame that shows the
// target (success) view or one of the registered state pages.
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.LinkedHashMap;
import java.util.Map;

public class LoadLayout extends FrameLayout {
    private final Map<Class<? extends Callback>, Callback> callbacks = new LinkedHashMap<>();
    private final Callback.OnReloadListener onReloadListener;
    private Class<? extends Callback> current;

    public LoadLayout(Context context, Callback.OnReloadListener listener) {
        super(context);
        this.onReloadListener = listener;
    }

    public void setupSuccessLayout(SuccessCallback success) {
        callbacks.put(SuccessCallback.class, success);
        View v = success.getRootView();
        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        current = SuccessCallback.class;
    }

    public void setupCallback(Callback callback) {
        Callback copy = callback.copy();
        copy.setCallback(null, getContext(), onReloadListener);
        callbacks.put(copy.getClass(), copy);
    }

    public Class<? extends Callback> getCurrentCallback() {
        return current;
    }

    public void setCallBack(Class<? extends Callback> callback, Transport transport) {
        Callback c = require(callback);
        transport.order(getContext(), c.getRootView());
    }

    private Callback require(Class<? extends Callback> callback) {
        Callback c = callbacks.get(callback);
        if (c == null) throw new IllegalArgumentException(String.format("The Callback (%s) is nonexistent.", callback.getSimpleName()));
        return c;
    }

    public void showCallback(Class<? extends Callback> callback) {
        Callback next = require(callback);
        // Unlike LoadSir, the page being left never gets onDetach, and the switch runs on the
        // calling thread instead of being posted to the main thread.
        if (current == callback) return;
        View success = callbacks.get(SuccessCallback.class).getRootView();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != success) removeViewAt(i);
        }
        if (callback == SuccessCallback.class) {
            success.setVisibility(VISIBLE);
        } else {
            success.setVisibility(next.getSuccessVisible() ? VISIBLE : INVISIBLE);
            View page = next.getRootView();
            if (page.getParent() != null) ((android.view.ViewGroup) page.getParent()).removeView(page);
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            next.onAttach(getContext(), page);
        }
        current = callback;
    }
}
