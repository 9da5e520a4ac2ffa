/*
 * The three coordinate systems convertCoordinate moves points between, always by way of GCJ02.
 */
package com.syvonix.lib.applet.sdk.location

/**
 * Coordinate systems a location may be given in: GPS (WGS84), the Chinese offset one (GCJ02) and Baidu's
 * (BD09LL).
 */
enum class CoordType {
    WGS84, GCJ02, BD09LL
}
