/*
 * Turns resources into bitmaps. decodeResource only handles bitmap images; for other drawables,
 * such as vectors or shapes, it returns null and the drawable is rendered onto a new ARGB canvas
 * instead. getBitmap reads through the application object, getBitMapFromResource through the
 * caller's context.
 */
package com.zenbefen.android.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.zenbefen.android.factory.base.BaseApplication;

/**
 * Bitmaps from the app's resources and scaled copies of them.
 */
public class ImageUtils {
    /** The resource as a bitmap; a drawable that is no image is drawn at its size (1x1 when it has none). */
    public static Bitmap getBitmap(int resId) {
        BaseApplication app = BaseApplication.getInstance();
        Bitmap bm = BitmapFactory.decodeResource(app.getResources(), resId);
        if (bm != null) return bm;
        Drawable d = app.getDrawable(resId);
        if (d == null) return null;
        // getIntrinsicWidth and getIntrinsicHeight return -1 for drawables with no size; Math.max
        // raises that to 1, because createBitmap rejects zero or negative sizes.
        int w = Math.max(1, d.getIntrinsicWidth()), h = Math.max(1, d.getIntrinsicHeight());
        bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The bounds decide where the drawable paints, so without them it would draw into an empty
        // area.
        d.setBounds(0, 0, w, h);
        d.draw(new Canvas(bm));
        return bm;
    }

    /** The resource as a bitmap, read through the given context. */
    public static Bitmap getBitMapFromResource(android.content.Context context, int resId) {
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bm != null) return bm;
        Drawable d = context.getDrawable(resId);
        if (d == null) return null;
        int w = Math.max(1, d.getIntrinsicWidth()), h = Math.max(1, d.getIntrinsicHeight());
        bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, w, h);
        d.draw(new Canvas(bm));
        return bm;
    }

    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        // Zero or negative sizes, or a null bitmap, return the input unchanged instead of
        // throwing.
        if (bitmap == null || width <= 0 || height <= 0) return bitmap;
        // true turns on filtering, which smooths the pixels when the size changes.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
