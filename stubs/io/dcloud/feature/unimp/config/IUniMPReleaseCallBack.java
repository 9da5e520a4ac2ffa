// Stand-in for DCloud uni-MP's io.dcloud.feature.unimp.config.IUniMPReleaseCallBack: code 1 means
// the wgt was released.
package io.dcloud.feature.unimp.config;

public interface IUniMPReleaseCallBack {
    void onCallBack(int code, Object data);
}
