/*
 * Holds the chosen picture paths in a static list that stays alive across screens, and decodes
 * downsampled previews of them.
 */
package com.zenbefen.android.factory.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures chosen for the post being edited (their file paths, in order), shared by the edit
 * screens and the picture picker.
 */
public class Bimp {
    /** Longest side of the thumbnails getSmallBitmap gives. */
    private static final int SMALL_SIZE = 480;

    /**
     * The picker appends to this list on confirm, and clearContainer empties it; its size also
     * counts against the picker's limit.
     */
    public static List<String> drr = new ArrayList<>();

    public static void clearContainer() {
        drr.clear();
    }

    /** The picture at path, decoded at most about SMALL_SIZE pixels a side; null when it cannot be read. */
    public static Bitmap getSmallBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass only reads the picture's size into options; no pixels are decoded.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample stays a power of two and grows while the halved size is still at least
        // SMALL_SIZE, so 4000x3000 ends at 8 and decodes to 500x375.
        while (options.outWidth / (sample * 2) >= SMALL_SIZE || options.outHeight / (sample * 2) >= SMALL_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
