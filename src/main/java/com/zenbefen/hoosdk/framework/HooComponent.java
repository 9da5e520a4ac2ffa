/*
 * Abstract base the host extends for a native view of type T that HooApp pages can render. It adds
 * no behaviour to WXComponent and only fixes the Weex constructor its subclasses must call.
 */
package com.zenbefen.hoosdk.framework;

import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

/** A native view the host offers to HooApp pages (registered with HooSDK.registerComponent). */
public abstract class HooComponent<T extends View> extends WXComponent<T> {
    public HooComponent(WXSDKInstance instance, WXVContainer<?> parent, boolean isLazy, BasicComponentData<?> basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }
}
