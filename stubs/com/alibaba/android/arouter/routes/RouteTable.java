// The route table ARouter's annotation processor would generate for the app (ARouter$$Root / ARouter$$Group classes),
// in its plainest form: every @Route path in the tree mapped to its class name.
package com.alibaba.android.arouter.routes;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RouteTable {
    public static final Map<String, String> ROUTES;

    static {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("/launcher/splash", "com.zenbefen.android.lib_architecture.splash.SplashActivity");
        m.put("/launcher/splashScheme", "com.zenbefen.android.lib_architecture.splash.SplashSchemeActivity");
        m.put("/launcher/proxy", "com.zenbefen.android.lib_architecture.splash.ProxyActivity");
        m.put("/home/default", "com.zenbefen.android.mod_home.activity.HomeActivity");
        m.put("/news_detail/NewsInfoStyle1", "com.zenbefen.android.mod_newsdetail.NewsDetailActivity");
        m.put("/scan/ScanStyle1", "com.zenbefen.android.comp_scan.HogeCaptureActivity");
        m.put("/scan/records", "com.zenbefen.android.comp_scan.HogeScanRecordsActivity");
        m.put("/web/Default", "com.zenbefen.android.hoowebsdk.webactivity.HooWebBackupActivity");
        ROUTES = Collections.unmodifiableMap(m);
    }

    private RouteTable() {}
}
