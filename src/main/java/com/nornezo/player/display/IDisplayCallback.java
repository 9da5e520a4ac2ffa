/*
 * Contract through which a display view reports its rendering Surface being created, resized and
 * destroyed. It also carries a generic info event with a code and an arbitrary payload.
 */
package com.nornezo.player.display;

import android.view.Surface;

import androidx.annotation.NonNull;

public interface IDisplayCallback {

    void onDisplayCreated(@NonNull Surface surface);

    /**
     * apply display content changes
     */
    void onDisplaySizeChanged(@NonNull Surface surface, int width, int height);

    void onDisplayDestroy(@NonNull Surface surface);

    void onDisplayInfo(@NonNull Surface surface, int what, Object any);
}
