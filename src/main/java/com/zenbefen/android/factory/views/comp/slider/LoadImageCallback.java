/*
 * Implementers get the page's SliderImageViewItem, whose getImageView is the picture view to fill.
 */
package com.zenbefen.android.factory.views.comp.slider;

/**
 * Fills the page view at a slider position with its picture.
 */
public interface LoadImageCallback {
    void loadImage(int position, SliderImageViewItem view);
}
