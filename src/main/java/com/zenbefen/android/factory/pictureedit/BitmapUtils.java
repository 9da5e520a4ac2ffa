/*
 * Two static helpers for the picture editor: one scales a bitmap, and optionally rotates it, with
 * a matrix; the other decodes a file at a reduced, power-of-two sample size so a large photo is
 * not loaded in full.
 */
package com.zenbefen.android.factory.pictureedit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * Bitmap helpers of the picture editor.
 */
public class BitmapUtils {

    /** Scales the bitmap to width x height, turned by the given degrees. */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height, int degree) {
        // A null bitmap, or one with zero width or height, is returned unchanged; this also keeps
        // the divisions below from dividing by zero.
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) return bitmap;
        Matrix matrix = new Matrix();
        // x and y are scaled separately, so the aspect ratio is not kept. Example: 200x100 to
        // 100x100 scales x by 0.5 and y by 1.
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // The rotation is applied after the scale, so a 90-degree turn gives a bitmap of height x
        // width.
        if (degree != 0) matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The picture at the path decoded at about width x height (a power-of-two reduction); null when it cannot be read. */
    public static Bitmap loadImageByPath(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the picture's size into options and decodes no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample is doubled while the halved size still covers the target in both directions.
        // Example: 4000x3000 with a 1000x700 target gives 2, then 4 (1000x750); at 8 the width
        // would be 500, so it stops at 4.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
