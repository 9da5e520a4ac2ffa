/*
 * A TextureView that wraps its SurfaceTexture in a Surface and passes that Surface to an
 * IDisplayCallback on creation, resize and destruction. The Surface is cached in a field, so one
 * texture's events all hand over the same object. It is dropped on destroy, so the next texture
 * gets its own Surface.
 */
package com.nornezo.player.display;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;

public class TextureViewDisplay extends TextureView implements TextureView.SurfaceTextureListener {

    public final IDisplayCallback callback;
    /**
     * Built lazily from the current SurfaceTexture and reset to null in onSurfaceTextureDestroyed.
     */
    public Surface surface;

    public TextureViewDisplay(@NonNull Context context, IDisplayCallback callback) {
        super(context);
        this.callback = callback;
        super.setSurfaceTextureListener(this);
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
        if (callback != null) {
            // Reuses a cached Surface, so later size events pass the callback the same object it
            // got here.
            if (surface == null) {
                surface = new Surface(surfaceTexture);
            }
            callback.onDisplayCreated(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
        if (callback != null) {
            if (surface == null) {
                surface = new Surface(surfaceTexture);
            }
            callback.onDisplaySizeChanged(surface, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surfaceTexture) {
        if (callback != null) {
            // Built here if no earlier event created one, so the callback always receives a
            // non-null Surface even on destroy.
            if (surface == null) {
                surface = new Surface(surfaceTexture);
            }
            callback.onDisplayDestroy(surface);
        }
        // Cleared so the next onSurfaceTextureAvailable wraps the new texture rather than reusing
        // a Surface tied to the destroyed one.
        surface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself after this call.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surfaceTexture) {

    }
}
