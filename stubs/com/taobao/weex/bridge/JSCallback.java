// Stand-in for Weex's com.taobao.weex.bridge.JSCallback: the answer to a JS call.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
