// Stand-in for DCloud uni-MP's io.dcloud.feature.sdk.Interface.IUniMPOnCloseCallBack: told when a
// mini-program closes.
package io.dcloud.feature.sdk.Interface;

public interface IUniMPOnCloseCallBack {
    void onClose(String appId);
}
