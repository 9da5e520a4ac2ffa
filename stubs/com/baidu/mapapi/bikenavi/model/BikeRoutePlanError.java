/*
 * Stand-in for the Baidu map navigation SDK's com.baidu.mapapi.bikenavi.model.BikeRoutePlanError: why a route plan failed.
 */
package com.baidu.mapapi.bikenavi.model;

public enum BikeRoutePlanError {
    SERVER_UNUSUAL, NET_ERR, DISTANCE_MORE_THAN, DISTANCE_LESS_THAN, PARSE_FAIL, FORWARD_AK_ERROR
}
