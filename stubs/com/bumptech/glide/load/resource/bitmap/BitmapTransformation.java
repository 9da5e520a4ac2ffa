// Stand-in for com.bumptech.glide.load.resource.bitmap.BitmapTransformation (Glide, not served):
// transform(...) gives the transformed bitmap; the stand-in loader shows images as decoded.
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

public abstract class BitmapTransformation implements Transformation<Bitmap> {
    /**
     * Takes the pool as Object, where Glide passes a BitmapPool; RequestBuilder never calls it.
     */
    protected abstract Bitmap transform(Object pool, Bitmap toTransform, int outWidth, int outHeight);
}
