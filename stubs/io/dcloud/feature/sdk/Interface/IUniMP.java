// Stand-in for DCloud uni-MP's io.dcloud.feature.sdk.Interface.IUniMP: a running mini-program.
package io.dcloud.feature.sdk.Interface;

public interface IUniMP {
    boolean isRunning();

    boolean sendUniMPEvent(String event, Object data);

    boolean hideUniMP();

    boolean showUniMP();

    boolean closeUniMP();
}
