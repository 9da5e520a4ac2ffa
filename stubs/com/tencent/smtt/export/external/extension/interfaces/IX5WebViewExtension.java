// Stand-in for Tencent X5 (TBS) IX5WebViewExtension (X5 is not served; a plain stand-in: no X5 core is ever installed, so X5 runs
// on the system WebView as it does on a device without the core).
package com.tencent.smtt.export.external.extension.interfaces;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** Only present on the X5 core, which this host never has: WebView.getX5WebViewExtension() is null. */
public interface IX5WebViewExtension {
    void setHorizontalScrollBarEnabled(boolean enabled);

    void setVerticalScrollBarEnabled(boolean enabled);

    void setHorizontalTrackDrawable(Drawable drawable);

    void setVerticalTrackDrawable(Drawable drawable);

    /** Draws the visible part of the page into the canvas. */
    /** Asks the core for clients of the widgets with these tags. */
    boolean registerEmbeddedWidget(String[] tags, com.tencent.smtt.export.external.embeddedwidget.interfaces.IEmbeddedWidgetClientFactory factory);

    void snapshotVisible(Canvas canvas, boolean invalidateContent, boolean drawScrollbars, boolean drawNativeContent, boolean drawWithTransparentBackground);
}
