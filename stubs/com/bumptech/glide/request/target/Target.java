// Stand-in for com.bumptech.glide.request.target.Target.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;

public interface Target<R> {
    void onResourceReady(R resource, Transition<? super R> transition);

    /**
     * Default no-ops here; Glide's Target also declares getSize, getRequest and setRequest.
     */
    default void onLoadFailed(Drawable errorDrawable) {}

    default void onLoadStarted(Drawable placeholder) {}

    default void onLoadCleared(Drawable placeholder) {}
}
