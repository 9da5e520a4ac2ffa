/*
 * Stand-in for Universal-Image-Loader's ImageLoaderConfiguration: the loader's caches, downloader,
 * decoder, threads and default display options.
 */
package com.nostra13.universalimageloader.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * Keeps the thread pool size, the memory cache size and any components given, and fills missing
 * ones with defaults; every other builder setter discards its argument, whereas the library
 * applies thread priority, queue order, extra cache options, cache limits and debug logging.
 */
public final class ImageLoaderConfiguration {
    final int threadPoolSize;
    final UsingFreqLimitedMemoryCache memoryCache;
    final UnlimitedDiscCache discCache;
    final HashCodeFileNameGenerator fileNameGenerator;
    final BaseImageDownloader downloader;
    final BaseImageDecoder decoder;
    final DisplayImageOptions defaultOptions;

    private ImageLoaderConfiguration(Builder builder) {
        threadPoolSize = builder.threadPoolSize;
        memoryCache = builder.memoryCache != null ? builder.memoryCache : new UsingFreqLimitedMemoryCache(builder.memoryCacheSize);
        // A missing disc cache stays null here, while the library builds a default one.
        discCache = builder.discCache;
        fileNameGenerator = builder.fileNameGenerator != null ? builder.fileNameGenerator : new HashCodeFileNameGenerator();
        downloader = builder.downloader != null ? builder.downloader : new BaseImageDownloader(builder.context);
        decoder = builder.decoder != null ? builder.decoder : new BaseImageDecoder(false);
        defaultOptions = builder.defaultOptions != null ? builder.defaultOptions : DisplayImageOptions.createSimple();
    }

    public static ImageLoaderConfiguration createDefault(Context context) {
        return new Builder(context).build();
    }

    public static class Builder {
        private final Context context;
        private int threadPoolSize = 3;
        private int memoryCacheSize = 2 * 1024 * 1024;
        private UsingFreqLimitedMemoryCache memoryCache;
        private UnlimitedDiscCache discCache;
        private HashCodeFileNameGenerator fileNameGenerator;
        private BaseImageDownloader downloader;
        private BaseImageDecoder decoder;
        private DisplayImageOptions defaultOptions;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder memoryCacheExtraOptions(int maxImageWidth, int maxImageHeight) {
            return this;
        }

        public Builder discCacheExtraOptions(int maxImageWidth, int maxImageHeight, Bitmap.CompressFormat format,
                int quality, Object processor) {
            return this;
        }

        public Builder threadPoolSize(int size) {
            threadPoolSize = size;
            return this;
        }

        public Builder threadPriority(int priority) {
            return this;
        }

        public Builder tasksProcessingOrder(QueueProcessingType type) {
            return this;
        }

        public Builder denyCacheImageMultipleSizesInMemory() {
            return this;
        }

        public Builder memoryCache(UsingFreqLimitedMemoryCache cache) {
            memoryCache = cache;
            return this;
        }

        public Builder memoryCacheSize(int size) {
            memoryCacheSize = size;
            return this;
        }

        public Builder memoryCacheSizePercentage(int percent) {
            return this;
        }

        public Builder discCache(UnlimitedDiscCache cache) {
            discCache = cache;
            return this;
        }

        public Builder discCacheSize(int size) {
            return this;
        }

        public Builder discCacheFileCount(int count) {
            return this;
        }

        public Builder discCacheFileNameGenerator(HashCodeFileNameGenerator generator) {
            fileNameGenerator = generator;
            return this;
        }

        public Builder imageDownloader(BaseImageDownloader imageDownloader) {
            downloader = imageDownloader;
            return this;
        }

        public Builder imageDecoder(BaseImageDecoder imageDecoder) {
            decoder = imageDecoder;
            return this;
        }

        public Builder defaultDisplayImageOptions(DisplayImageOptions options) {
            defaultOptions = options;
            return this;
        }

        public Builder writeDebugLogs() {
            return this;
        }

        public ImageLoaderConfiguration build() {
            return new ImageLoaderConfiguration(this);
        }
    }
}
