/*
 * Stand-in for Universal-Image-Loader's BaseImageDecoder: decodes an image stream into a bitmap.
 */
package com.nostra13.universalimageloader.core.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Decodes at full size, with no sampling, rotation or logging, unlike the library's decoder.
 */
public class BaseImageDecoder {
    private final boolean loggingEnabled;

    public BaseImageDecoder(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
    }

    public Bitmap decode(InputStream stream) {
        return BitmapFactory.decodeStream(stream);
    }
}
