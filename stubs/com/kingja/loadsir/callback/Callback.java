// Stand-in for com.kingja.loadsir.callback.Callback (LoadSir, not served): one state page of a
// LoadLayout, inflated from the layout that onCreateView names.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class Callback {
    private View rootView;
    private Context context;
    private OnReloadListener onReloadListener;

    public interface OnReloadListener {
        void onReload(View v);
    }

    public Callback() {
    }

    public Callback setCallback(View view, Context context, OnReloadListener listener) {
        this.rootView = view;
        this.context = context;
        this.onReloadListener = listener;
        return this;
    }

    public View getRootView() {
        if (rootView == null) {
            int layout = onCreateView();
            rootView = layout == 0 ? new View(context) : LayoutInflater.from(context).inflate(layout, null);
            rootView.setOnClickListener(v -> {
                if (onReloadEvent(context, rootView)) return;
                if (onReloadListener != null) onReloadListener.onReload(v);
            });
            onViewCreate(context, rootView);
        }
        return rootView;
    }

    /**
     * Makes a new instance by no-argument constructor, where LoadSir copies by serialization, so
     * the original's field values are lost.
     */
    public Callback copy() {
        try {
            Callback c = getClass().getDeclaredConstructor().newInstance();
            return c;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    protected abstract int onCreateView();

    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    /**
     * Always false here; LoadSir returns what setSuccessVisible set.
     */
    public boolean getSuccessVisible() {
        return false;
    }

    protected void onViewCreate(Context context, View view) {
    }

    public void onAttach(Context context, View view) {
    }

    public void onDetach() {
    }
}
