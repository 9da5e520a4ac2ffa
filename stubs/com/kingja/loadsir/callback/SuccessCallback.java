// Stand-in for com.kingja.loadsir.callback.SuccessCallback (LoadSir, not served): the target view.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.View;

public class SuccessCallback extends Callback {
    private final View target;

    public SuccessCallback(View target, Context context, OnReloadListener listener) {
        this.target = target;
        setCallback(target, context, listener);
    }

    @Override
    public View getRootView() {
        return target;
    }

    @Override
    protected int onCreateView() {
        return 0;
    }
}
