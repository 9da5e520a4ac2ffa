// Stand-in for Weex's com.taobao.weex.ui.component.WXVContainer: a component holding children.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

/**
 * Holds no children, unlike Weex's container.
 */
public abstract class WXVContainer<T extends ViewGroup> extends WXComponent<T> {
    public WXVContainer(WXSDKInstance instance, WXVContainer<?> parent, boolean isLazy, BasicComponentData<?> basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }
}
