// Stand-in for Weex's com.taobao.weex.ui.action.BasicComponentData: a component's reference and type.
package com.taobao.weex.ui.action;

public class BasicComponentData<T> {
    public String mRef;
    public String mComponentType;

    public BasicComponentData(String ref, String componentType) {
        mRef = ref;
        mComponentType = componentType;
    }
}
