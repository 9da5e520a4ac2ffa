// Stand-in for DCloud uni-app's io.dcloud.feature.uniapp.bridge.UniJSCallback: answers a JS call of a native module.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
