// Stand-in for com.baidu.mapapi.CoordType (Baidu map SDK, not served): the coordinate systems the SDK takes.
package com.baidu.mapapi;

public enum CoordType {
    GCJ02,
    BD09LL
}
