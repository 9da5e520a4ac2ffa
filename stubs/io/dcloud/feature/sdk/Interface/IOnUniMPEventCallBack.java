// Stand-in for DCloud uni-MP's io.dcloud.feature.sdk.Interface.IOnUniMPEventCallBack.
package io.dcloud.feature.sdk.Interface;

import io.dcloud.feature.unimp.DCUniMPJSCallback;

public interface IOnUniMPEventCallBack {
    void onUniMPEventReceive(String event, String appId, Object data, DCUniMPJSCallback callback);
}
