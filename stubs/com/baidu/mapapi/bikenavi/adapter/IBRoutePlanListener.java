/*
 * Stand-in for the Baidu map navigation SDK's com.baidu.mapapi.bikenavi.adapter.IBRoutePlanListener: the route plan callback.
 */
package com.baidu.mapapi.bikenavi.adapter;

import com.baidu.mapapi.bikenavi.model.BikeRoutePlanError;

public interface IBRoutePlanListener {
    void onRoutePlanStart();

    void onRoutePlanSuccess();

    void onRoutePlanFail(BikeRoutePlanError error);
}
