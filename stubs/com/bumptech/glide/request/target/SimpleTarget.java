// Stand-in for com.bumptech.glide.request.target.SimpleTarget.
package com.bumptech.glide.request.target;

public abstract class SimpleTarget<R> extends CustomTarget<R> {
    public SimpleTarget() {}

    /**
     * Ignores width and height here; Glide's SimpleTarget loads at that size.
     */
    public SimpleTarget(int width, int height) {}
}
