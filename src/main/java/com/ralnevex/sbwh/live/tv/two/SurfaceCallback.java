/*
 * Keeps LibVLC attached to the video SurfaceHolder. Every size or format change attaches the
 * holder's current surface again, and destroying the surface detaches it from LibVLC.
 */
package com.ralnevex.sbwh.live.tv.two;

import android.view.SurfaceHolder;

/**
 * The video surface goes to LibVLC while it exists.
 */
class SurfaceCallback implements SurfaceHolder.Callback {
    private final TVLiveTwoActivity activity;

    SurfaceCallback(TVLiveTwoActivity activity) {
        this.activity = activity;
    }

    /**
     * Left empty because Android always calls surfaceChanged at least once after creation, and
     * that call does the attach.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        activity.libVlc.attachSurface(holder.getSurface(), activity);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        activity.libVlc.detachSurface();
    }
}
