package com.syvonix.lib.applet.page.components.map

import com.baidu.mapapi.map.BaiduMap

// Tells whether the Baidu map SDK is on the classpath
fun hasBaiduMap() = try {
    // Touching a class constant forces the class to load. If the SDK is absent, this throws one of
    // the two caught errors.
    BaiduMap.MAP_TYPE_NORMAL
    true
} catch (e: ClassNotFoundException) {
    false
} catch (e: NoClassDefFoundError) {
    false
}

// Tells whether the Tencent map SDK is on the classpath
fun hasTencentMap() = try {
    // Loading the class by name avoids a compile-time dependency on the Tencent SDK.
    Class.forName("com.tencent.tencentmap.mapsdk.maps.TencentMap")
    true
} catch (e: ClassNotFoundException) {
    false
}
