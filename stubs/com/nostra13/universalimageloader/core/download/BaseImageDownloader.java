/*
 * Stand-in for Universal-Image-Loader's BaseImageDownloader: opens an image's stream from an http(s)
 * address, a file or the app's assets.
 */
package com.nostra13.universalimageloader.core.download;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BaseImageDownloader {
    private final Context context;

    public BaseImageDownloader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public InputStream getStream(String imageUri) throws IOException {
        if (imageUri.startsWith("http://") || imageUri.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(imageUri).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(20000);
            return connection.getInputStream();
        }
        if (imageUri.startsWith("file://")) {
            return new FileInputStream(imageUri.substring("file://".length()));
        }
        if (imageUri.startsWith("assets://")) {
            return context.getAssets().open(imageUri.substring("assets://".length()));
        }
        throw new IOException("unsupported image address: " + imageUri);
    }
}
