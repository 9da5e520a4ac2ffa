// Stand-in for Weex's com.taobao.weex.ui.component.WXComponent: a native view in a Weex page, with
// its parent container, its laid-out size and the host activity's lifecycle.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

public abstract class WXComponent<T extends View> {
    private final WXSDKInstance instance;
    private final WXVContainer<?> parent;
    private float layoutWidth;
    private float layoutHeight;
    private T hostView;

    public WXComponent(WXSDKInstance instance, WXVContainer<?> parent, boolean isLazy, BasicComponentData<?> basicComponentData) {
        this.instance = instance;
        this.parent = parent;
    }

    protected abstract T initComponentHostView(Context context);

    /** Builds the host view once, in the instance's context. */
    public T createView() {
        if (hostView == null) {
            hostView = initComponentHostView(instance.getContext());
        }
        return hostView;
    }

    public T getHostView() {
        return hostView;
    }

    public WXSDKInstance getInstance() {
        return instance;
    }

    public WXVContainer<?> getParent() {
        return parent;
    }

    public float getLayoutWidth() {
        return layoutWidth;
    }

    public float getLayoutHeight() {
        return layoutHeight;
    }

    public void setLayoutSize(float width, float height) {
        layoutWidth = width;
        layoutHeight = height;
    }

    public void onActivityDestroy() {
    }

    public void onActivityPause() {
    }

    public void onActivityResume() {
    }
}
