// Stand-in for Tencent X5 (TBS) WebResourceRequest (X5 is not served; a plain stand-in: no X5 core is ever installed, so X5 runs
// on the system WebView as it does on a device without the core).
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

import java.util.Map;

public interface WebResourceRequest {
    Uri getUrl();

    boolean isForMainFrame();

    boolean isRedirect();

    boolean hasGesture();

    String getMethod();

    Map<String, String> getRequestHeaders();
}
