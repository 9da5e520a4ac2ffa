/*
 * Stand-in for the Baidu map navigation SDK's com.baidu.mapapi.walknavi.adapter.IWRoutePlanListener: the route plan callback.
 */
package com.baidu.mapapi.walknavi.adapter;

import com.baidu.mapapi.walknavi.model.WalkRoutePlanError;

public interface IWRoutePlanListener {
    void onRoutePlanStart();

    void onRoutePlanSuccess();

    void onRoutePlanFail(WalkRoutePlanError error);
}
