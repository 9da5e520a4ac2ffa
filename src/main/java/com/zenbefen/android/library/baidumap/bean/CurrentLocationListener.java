/*
 * At most one of these two methods runs for each call to LocationUtil.getLocation.
 */
package com.zenbefen.android.library.baidumap.bean;

import com.baidu.location.BDLocation;

/** The answer to one location request (LocationUtil.getLocation). */
public interface CurrentLocationListener {
    void onReceiveLocationSuccess(BDLocation location);

    void onReceiveLocationFail();
}
