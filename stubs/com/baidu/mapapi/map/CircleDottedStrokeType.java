// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.CircleDottedStrokeType.
package com.baidu.mapapi.map;

public enum CircleDottedStrokeType {
    DOTTED_LINE_SQUARE, DOTTED_LINE_CIRCLE
}
