// Stand-in for com.bumptech.glide.request.RequestOptions: keeps placeholder, error and fallback drawables.
package com.bumptech.glide.request;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class RequestOptions {
    private int placeholderId;
    private int errorId;
    private int fallbackId;
    private boolean skipMemoryCache;

    public RequestOptions placeholder(int resId) {
        placeholderId = resId;
        return this;
    }

    public RequestOptions error(int resId) {
        errorId = resId;
        return this;
    }

    public RequestOptions fallback(int resId) {
        fallbackId = resId;
        return this;
    }

    public RequestOptions skipMemoryCache(boolean skip) {
        skipMemoryCache = skip;
        return this;
    }

    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    /**
     * circleCrop, centerCrop, override and diskCacheStrategy only return this; Glide records them.
     */
    public RequestOptions circleCrop() {
        return this;
    }

    public RequestOptions centerCrop() {
        return this;
    }

    public RequestOptions dontAnimate() {
        return this;
    }

    public RequestOptions override(int w, int h) {
        return this;
    }

    public RequestOptions apply(RequestOptions other) {
        // The merged copy drops the transformation and returns a new object; Glide's apply copies
        // every option that is set into this and returns it.
        RequestOptions r = new RequestOptions();
        r.placeholderId = other.placeholderId != 0 ? other.placeholderId : placeholderId;
        r.errorId = other.errorId != 0 ? other.errorId : errorId;
        r.fallbackId = other.fallbackId != 0 ? other.fallbackId : fallbackId;
        r.skipMemoryCache = other.skipMemoryCache || skipMemoryCache;
        return r;
    }

    public int getPlaceholderId() {
        return placeholderId;
    }

    public int getErrorId() {
        return errorId;
    }

    public int getFallbackId() {
        return fallbackId;
    }

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    private Transformation<?> transformation;

    public static RequestOptions bitmapTransform(Transformation<?> transformation) {
        RequestOptions options = new RequestOptions();
        options.transformation = transformation;
        return options;
    }

    public RequestOptions transform(Transformation<?> transformation) {
        this.transformation = transformation;
        return this;
    }

    public Transformation<?> getTransformation() {
        return transformation;
    }
}
