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

    /**
     * isLazy and basicComponentData are dropped here, so the component keeps no ref or type,
     * unlike Weex, which takes both from this data.
     */
    public WXComponent(WXSDKInstance instance, WXVContainer<?> parent, boolean isLazy, BasicComponentData<?> basicComponentData) {
        this.instance = instance;
        this.parent = parent;
    }

    public WXComponent(WXSDKInstance instance, WXVContainer<?> parent, int type, BasicComponentData<?> basicComponentData) {
        this(instance, parent, false, basicComponentData);
    }

    public WXComponent(WXSDKInstance instance, WXVContainer<?> parent, BasicComponentData<?> basicComponentData) {
        this(instance, parent, false, basicComponentData);
    }

    protected abstract T initComponentHostView(Context context);

    /** Events fired to the page, in order (no page listens here). */
    private final java.util.List<String> firedEvents = new java.util.ArrayList<>();

    public void fireEvent(String type) {
        fireEvent(type, null);
    }

    /**
     * Only the type is recorded and params are dropped; in Weex the event and its params go to the
     * page's listeners.
     */
    public void fireEvent(String type, java.util.Map<String, Object> params) {
        firedEvents.add(type);
    }

    public java.util.List<String> getFiredEvents() {
        return firedEvents;
    }

    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    }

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

    /** The page calls this when it removes the component. */
    public void destroy() {
    }

    public void onActivityPause() {
    }

    public void onActivityResume() {
    }
}
