/*
 * A SurfaceView that relays each SurfaceHolder lifecycle event to an IDisplayCallback and passes
 * the holder's current Surface along. The callback is fixed at construction, and when it is null
 * every event is dropped.
 */
package com.nornezo.player.display;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

public class SurfaceViewDisplay extends SurfaceView implements SurfaceHolder.Callback {

    public final IDisplayCallback callback;

    public SurfaceViewDisplay(Context context, IDisplayCallback callback) {
        super(context);
        this.callback = callback;
        // Registered in the constructor, so the callback also receives surfaceCreated for this
        // view's first surface.
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        if (callback != null) {
            callback.onDisplayCreated(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int surfaceFormat, int width, int height) {
        if (callback != null) {
            callback.onDisplaySizeChanged(holder.getSurface(), width, height);
        }
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        if (callback != null) {
            callback.onDisplayDestroy(holder.getSurface());
        }
    }
}
