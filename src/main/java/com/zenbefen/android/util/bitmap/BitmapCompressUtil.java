/*
 * Shrinks pictures in two decoding passes. The first reads only the size, from which a
 * power-of-two sample size is chosen; the second decodes at that reduced size, so the full-size
 * picture is never held in memory. saveBitmapToSD then writes a bitmap as JPEG at quality 80 and
 * reports the outcome to the listener.
 */
package com.zenbefen.android.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shrinks a picture before it is uploaded: decoded at most 480x800 and saved back as JPEG.
 */
public class BitmapCompressUtil {
    private static final int MAX_WIDTH = 480;
    private static final int MAX_HEIGHT = 800;
    private static final int QUALITY = 80;

    public interface ISaveImageListener {
        void success(String imgPath);

        void failed();
    }

    /** The picture at the path, decoded at the largest power-of-two reduction that keeps it at least 480x800. */
    public static Bitmap getSmallBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With only the bounds requested, no pixels are decoded and no bitmap is returned; only
        // outWidth and outHeight are filled in.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, MAX_WIDTH, MAX_HEIGHT);
        options.inJustDecodeBounds = false;
        // Returns null when the file cannot be decoded.
        return BitmapFactory.decodeFile(filePath, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;
        // A 3000×4000 photo: 2000 ≥ 800 and 1500 ≥ 480 gives 2; 1000 and 750 give 4; 500 < 800
        // stops there, so the result is 4 and the picture decodes at 750×1000. Pictures already
        // under 480×800 keep 1.
        while (height / (inSampleSize * 2) >= reqHeight && width / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /** Writes the bitmap over the file at the path; the listener hears where it went, or that it failed. */
    public static void saveBitmapToSD(String path, Bitmap bitmap, ISaveImageListener listener) {
        if (bitmap == null || path == null) {
            if (listener != null) {
                listener.failed();
            }
            return;
        }
        File file = new File(path);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bytes are JPEG whatever extension the path has.
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            out.flush();
            if (listener != null) {
                listener.success(file.getAbsolutePath());
            }
        } catch (Exception e) {
            // Covers a file that cannot be opened as well as a failed write.
            if (listener != null) {
                listener.failed();
            }
        }
    }
}
