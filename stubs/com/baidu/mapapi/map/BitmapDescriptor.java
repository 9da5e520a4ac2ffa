// Stand-in for com.baidu.mapapi.map.BitmapDescriptor (Baidu map SDK, not served): the bitmap of a marker icon.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * This stub keeps the bitmap, unlike the SDK, where recycle frees it.
     */
    public void recycle() {
    }
}
