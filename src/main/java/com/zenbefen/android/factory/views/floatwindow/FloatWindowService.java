/*
 * Each start command stores the link and then shows the float picture. The overlay window is
 * created on the first command only; later commands reuse it and change only the link and the
 * picture. The click handler reads outlink at tap time, so a tap always follows the most recent
 * link. The service is never bound, and onDestroy removes the window.
 */
package com.zenbefen.android.factory.views.floatwindow;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

/**
 * The float audio player: a small picture over other apps while audio plays; a tap on it goes
 * back to the screen that plays ("outlink").
 */
public class FloatWindowService extends Service {
    private WindowManager windowManager;
    private ImageView floatView;
    private String outlink;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent skips everything and leaves the previous link and picture in place.
        if (intent != null) {
            // The link is overwritten even when the extra is missing; it then becomes null and
            // taps do nothing.
            outlink = intent.getStringExtra("outlink");
            showFloatView(intent.getStringExtra("indexPic"));
        }
        // START_NOT_STICKY: if the system kills the service, it is not restarted with a null
        // intent.
        return START_NOT_STICKY;
    }

    private void showFloatView(String indexPic) {
        if (windowManager == null) {
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        }
        // The view is created only once; a second start command reuses the same window instead of
        // adding another view.
        if (floatView == null) {
            floatView = new ImageView(this);
            floatView.setBackgroundColor(0xff333333);
            floatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(outlink)) {
                        Go2Util.goTo(FloatWindowService.this, "", outlink, "", null);
                    }
                }
            });
            // The size is 56 times the screen density, so at density 3.0 the view is 168 px
            // square.
            int size = (int) (56 * getResources().getDisplayMetrics().density);
            // TYPE_APPLICATION_OVERLAY draws over other apps and needs the draw-over permission,
            // which SimpleFloatViewUtil checks before starting the service. FLAG_NOT_FOCUSABLE
            // leaves key input to the app below.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(size, size,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            // The view is anchored at the bottom corner on the end side, which is the right side
            // in left-to-right layouts.
            lp.gravity = Gravity.END | Gravity.BOTTOM;
            windowManager.addView(floatView, lp);
        }
        // An empty picture leaves whatever the view already shows.
        if (!TextUtils.isEmpty(indexPic)) {
            ImageLoaderUtil.loadingImg(this, indexPic, floatView);
        }
    }

    @Override
    public void onDestroy() {
        if (floatView != null && windowManager != null) {
            // Clearing floatView keeps the state matching a fresh service; removeView is only
            // reached for a view that was added.
            windowManager.removeView(floatView);
            floatView = null;
        }
        super.onDestroy();
    }
}
