/*
 * Stand-in for the Baidu map navigation SDK's com.baidu.mapapi.walknavi.model.WalkRoutePlanError: why a route plan failed.
 */
package com.baidu.mapapi.walknavi.model;

public enum WalkRoutePlanError {
    SERVER_UNUSUAL, NET_ERR, DISTANCE_MORE_THAN_50KM, DISTANCE_LESS_THAN_30M, PARSE_FAIL, FORWARD_AK_ERROR
}
