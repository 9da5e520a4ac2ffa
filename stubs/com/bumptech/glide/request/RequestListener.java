// Stand-in for com.bumptech.glide.request.RequestListener.
package com.bumptech.glide.request;

import com.bumptech.glide.request.target.Target;

public interface RequestListener<R> {
    /**
     * Glide passes a GlideException here and a DataSource in onResourceReady.
     */
    boolean onLoadFailed(Exception e, Object model, Target<R> target, boolean isFirstResource);

    boolean onResourceReady(R resource, Object model, Target<R> target, Object dataSource, boolean isFirstResource);
}
