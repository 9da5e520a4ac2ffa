// Stand-in for com.baidu.mapapi.map.LogoPosition (Baidu map SDK, not served): where the map view puts the
// SDK's logo (the SDK's own spelling).
package com.baidu.mapapi.map;

public enum LogoPosition {
    logoPostionleftBottom,
    logoPostionleftTop,
    logoPostionCenterBottom,
    logoPostionCenterTop,
    logoPostionRightBottom,
    logoPostionRightTop
}
