// Stand-in for Tencent X5 (TBS) IEmbeddedWidgetClient (X5 is not served; a plain stand-in): what the X5 core tells
// the app's client of its widget (surface, rect, touches, lifecycle).
package com.tencent.smtt.export.external.embeddedwidget.interfaces;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.Surface;

public interface IEmbeddedWidgetClient {
    void onActive();

    void onDeactive();

    void onVisibilityChanged(boolean isVisible);

    void onRequestRedraw();

    void onRectChanged(Rect rect);

    void onSurfaceCreated(Surface surface);

    void onSurfaceDestroyed(Surface surface);

    boolean onTouchEvent(MotionEvent ev);

    void onDestroy();
}
