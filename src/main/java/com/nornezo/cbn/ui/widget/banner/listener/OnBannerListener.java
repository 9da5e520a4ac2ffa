/*
 * Callback for a click on a banner page, given the item and its position.
 */
package com.nornezo.cbn.ui.widget.banner.listener;

public interface OnBannerListener<T> {
    void OnBannerClick(T data, int position);
}
