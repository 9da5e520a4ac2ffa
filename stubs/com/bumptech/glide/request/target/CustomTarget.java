// Stand-in for com.bumptech.glide.request.target.CustomTarget.
package com.bumptech.glide.request.target;

public abstract class CustomTarget<R> implements Target<R> {
    public CustomTarget() {}

    /**
     * Ignores width and height here; Glide's CustomTarget loads at that size.
     */
    public CustomTarget(int width, int height) {}
}
