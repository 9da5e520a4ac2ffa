// Stand-in for DCloud uni-MP's io.dcloud.feature.unimp.DCUniMPJSCallback.
package io.dcloud.feature.unimp;

public interface DCUniMPJSCallback {
    void invoke(Object data);
}
