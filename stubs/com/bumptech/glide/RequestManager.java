// Stand-in for com.bumptech.glide.RequestManager.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import com.bumptech.glide.request.target.Target;

import java.io.File;

public class RequestManager {
    final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestBuilder<Drawable> load(Object model) {
        return new RequestBuilder<Drawable>(context, Drawable.class).load(model);
    }

    public RequestBuilder<Drawable> load(String url) {
        return load((Object) url);
    }

    public RequestBuilder<Drawable> load(File file) {
        return load((Object) file);
    }

    public RequestBuilder<Drawable> load(Integer resId) {
        return load((Object) resId);
    }

    public RequestBuilder<Drawable> load(Uri uri) {
        return load((Object) uri);
    }

    public RequestBuilder<Drawable> load(byte[] bytes) {
        return load((Object) bytes);
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>(context, Bitmap.class);
    }

    public RequestBuilder<Drawable> asDrawable() {
        return new RequestBuilder<>(context, Drawable.class);
    }

    public RequestBuilder<Drawable> asGif() {
        return new RequestBuilder<>(context, Drawable.class);
    }

    /**
     * Does nothing here; Glide cancels the view's load and clears its image.
     */
    public void clear(View view) {}

    /** Cancels target's load; a running one delivers nothing. */
    public void clear(Target<?> target) {
        RequestBuilder.cancel(target);
        target.onLoadCleared(null);
    }
}
