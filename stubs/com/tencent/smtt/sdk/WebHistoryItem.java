// Stand-in for Tencent X5 (TBS) WebHistoryItem (X5 is not served; a plain stand-in: no X5 core is ever installed, so X5 runs
// on the system WebView as it does on a device without the core).
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebHistoryItem {
    private final android.webkit.WebHistoryItem item;

    WebHistoryItem(android.webkit.WebHistoryItem item) {
        this.item = item;
    }

    public String getUrl() { return item.getUrl(); }

    public String getOriginalUrl() { return item.getOriginalUrl(); }

    public String getTitle() { return item.getTitle(); }

    public Bitmap getFavicon() { return item.getFavicon(); }
}
