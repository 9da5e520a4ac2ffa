/*
 * Stand-in for Universal-Image-Loader's ImageLoader: loads an image from its address on worker threads,
 * decodes it, keeps it in the memory cache and shows it in the ImageView that still waits for it. Used
 * before init (the app's own Application, which inits it, is not the one this build runs), it takes the
 * default configuration.
 */
package com.nostra13.universalimageloader.core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    private static volatile ImageLoader instance;
    private ImageLoaderConfiguration configuration;
    private ExecutorService executor;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    public synchronized void init(ImageLoaderConfiguration configuration) {
        if (this.configuration == null) {
            this.configuration = configuration;
            executor = Executors.newFixedThreadPool(Math.max(1, configuration.threadPoolSize));
        }
    }

    public boolean isInited() {
        return configuration != null;
    }

    public void displayImage(String uri, ImageView imageView) {
        displayImage(uri, imageView, null);
    }

    public void displayImage(final String uri, final ImageView imageView, DisplayImageOptions options) {
        if (configuration == null) {
            init(ImageLoaderConfiguration.createDefault(imageView.getContext()));
        }
        final DisplayImageOptions shown = options != null ? options : configuration.defaultOptions;
        // The caller's own tag on the view is overwritten with the address, because this stub uses
        // it to match late results; Universal-Image-Loader keeps the pending address of each view
        // in a map of its own.
        imageView.setTag(uri);
        if (uri == null || uri.length() == 0) {
            // With no empty-address image set, the view keeps whatever it showed before;
            // Universal-Image-Loader clears it to no image.
            if (shown.imageForEmptyUri != 0) {
                imageView.setImageResource(shown.imageForEmptyUri);
            }
            return;
        }
        Bitmap cached = configuration.memoryCache.get(uri);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        if (shown.imageOnLoading != 0) {
            imageView.setImageResource(shown.imageOnLoading);
        }
        executor.execute(() -> {
            Bitmap bitmap = null;
            try (InputStream stream = configuration.downloader.getStream(uri)) {
                bitmap = configuration.decoder.decode(stream);
            } catch (Exception e) {
                bitmap = null;
            }
            final Bitmap loaded = bitmap;
            if (loaded != null) {
                configuration.memoryCache.put(uri, loaded);
            }
            main.post(() -> {
                if (!uri.equals(imageView.getTag())) {
                    return;
                }
                if (loaded != null) {
                    imageView.setImageBitmap(loaded);
                } else if (shown.imageOnFail != 0) {
                    imageView.setImageResource(shown.imageOnFail);
                }
            });
        });
    }

    public void clearMemoryCache() {
        if (configuration != null) {
            configuration.memoryCache.clear();
        }
    }
}
