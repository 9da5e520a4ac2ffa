/*
 * The type parameter lets each call choose the type of the loaded resource.
 */
package com.zenbefen.android.inter;

/**
 * Told when an image that was asked for without a view has been loaded (the bitmap) or could not be.
 */
public interface LoadingImageListener {
    <T> void onResourceReady(T resource);

    void onLoadFailed();
}
