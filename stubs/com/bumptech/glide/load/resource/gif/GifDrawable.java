// Stand-in for com.bumptech.glide.load.resource.gif.GifDrawable (Glide, not served): the stand-in
// loader decodes the first frame only, so it never produces one; callers only test for it.
package com.bumptech.glide.load.resource.gif;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;

public class GifDrawable extends BitmapDrawable implements Animatable {
    private boolean running;

    @Override
    public void start() {
        // Only sets the flag; Glide's GifDrawable starts frame playback.
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
