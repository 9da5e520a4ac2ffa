// Stand-in for com.bumptech.glide.RequestBuilder: decodes the model it is given (file, bytes, resource, content or a
// http(s) address fetched on a worker thread) and hands the result to an ImageView or a Target; placeholder and error
// drawables come from the RequestOptions.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestBuilder<T> {
    private static final ExecutorService IO = Executors.newCachedThreadPool();
    /**
     * Only http(s) models are cached, keyed by their address, and entries are dropped only by
     * clearMemoryCache; Glide's memory cache is size-bounded and evicts.
     */
    private static final Map<String, Bitmap> MEMORY = new ConcurrentHashMap<>();
    private static final Set<Target<?>> CLEARED = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));
    private final Context context;
    private final Class<T> type;
    private Object model;
    private RequestOptions options = new RequestOptions();
    private RequestListener<T> listener;

    RequestBuilder(Context context, Class<T> type) {
        this.context = context;
        this.type = type;
    }

    static void clearMemoryCache() {
        MEMORY.clear();
    }

    public RequestBuilder<T> load(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder<T> apply(RequestOptions options) {
        this.options = this.options.apply(options);
        return this;
    }

    public RequestBuilder<T> placeholder(int resId) {
        options.placeholder(resId);
        return this;
    }

    public RequestBuilder<T> error(int resId) {
        options.error(resId);
        return this;
    }

    /**
     * circleCrop and centerCrop return the builder unchanged, so images show as decoded; Glide
     * crops them.
     */
    public RequestBuilder<T> circleCrop() {
        return this;
    }

    public RequestBuilder<T> centerCrop() {
        return this;
    }

    public RequestBuilder<T> skipMemoryCache(boolean skip) {
        options.skipMemoryCache(skip);
        return this;
    }

    public RequestBuilder<T> dontAnimate() {
        return this;
    }

    /**
     * The size is ignored and the image is decoded at full size; Glide resizes to it.
     */
    public RequestBuilder<T> override(int w, int h) {
        return this;
    }

    public RequestBuilder<T> listener(RequestListener<T> listener) {
        this.listener = listener;
        return this;
    }

    private boolean isRemote() {
        if (model instanceof GlideUrl) return true;
        if (model instanceof String) {
            String s = (String) model;
            return s.startsWith("http://") || s.startsWith("https://");
        }
        return false;
    }

    private Bitmap decode() throws Exception {
        if (model instanceof Bitmap) return (Bitmap) model;
        if (model instanceof byte[]) {
            byte[] b = (byte[]) model;
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        }
        if (model instanceof File) return BitmapFactory.decodeFile(((File) model).getAbsolutePath());
        if (model instanceof Integer) return BitmapFactory.decodeResource(context.getResources(), (Integer) model);
        if (model instanceof Uri) {
            try (InputStream in = context.getContentResolver().openInputStream((Uri) model)) {
                return BitmapFactory.decodeStream(in);
            }
        }
        if (model instanceof GlideUrl || model instanceof String) {
            String s = model.toString();
            if (s.startsWith("file://")) return BitmapFactory.decodeFile(Uri.parse(s).getPath());
            if (!s.startsWith("http://") && !s.startsWith("https://")) return BitmapFactory.decodeFile(s);
            Bitmap cached = options.isSkipMemoryCache() ? null : MEMORY.get(s);
            if (cached != null) return cached;
            HttpURLConnection c = (HttpURLConnection) new URL(s).openConnection();
            if (model instanceof GlideUrl) {
                for (Map.Entry<String, String> h : ((GlideUrl) model).getHeaders().entrySet()) c.setRequestProperty(h.getKey(), h.getValue());
            }
            try (InputStream in = c.getInputStream()) {
                Bitmap b = BitmapFactory.decodeStream(in);
                if (b != null) MEMORY.put(s, b);
                return b;
            } finally {
                c.disconnect();
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private T wrap(Bitmap bitmap) {
        if (type == Bitmap.class) return (T) bitmap;
        return (T) new BitmapDrawable(context.getResources(), bitmap);
    }

    private Drawable drawable(int resId) {
        return resId == 0 ? null : context.getDrawable(resId);
    }

    /** Loads on a worker thread; get() blocks until the decoded image (or the failure) is there. */
    public java.util.concurrent.Future<T> submit() {
        return IO.submit(() -> {
            Bitmap b = decode();
            if (b == null) throw new java.io.IOException("cannot decode " + model);
            return wrap(b);
        });
    }

    public RequestBuilder<T> diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return this;
    }

    public RequestBuilder<T> thumbnail(float sizeMultiplier) {
        return this;
    }

    /** Loads the resource (into the memory cache for remote images) without showing it. */
    public void preload() {
        run(new Target<T>() {
            @Override
            public void onResourceReady(T resource, com.bumptech.glide.request.transition.Transition<? super T> transition) {
            }
        });
    }

    public void into(ImageView view) {
        Drawable placeholder = drawable(options.getPlaceholderId());
        if (placeholder != null) view.setImageDrawable(placeholder);
        run(new Target<T>() {
            @Override
            public void onResourceReady(T resource, com.bumptech.glide.request.transition.Transition<? super T> transition) {
                if (resource instanceof Bitmap) view.setImageBitmap((Bitmap) resource);
                else view.setImageDrawable((Drawable) resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (errorDrawable != null) view.setImageDrawable(errorDrawable);
            }
        });
    }

    public <Y extends Target<T>> Y into(Y target) {
        // onLoadStarted is never called on the target here; Glide calls it with the placeholder.
        run(target);
        return target;
    }

    /** A load still running for target delivers nothing. */
    static void cancel(Target<?> target) {
        CLEARED.add(target);
    }

    private void run(Target<T> target) {
        Handler main = new Handler(Looper.getMainLooper());
        Runnable work = () -> {
            Bitmap b = null;
            Exception error = null;
            try {
                b = decode();
            } catch (Exception e) {
                error = e;
            }
            final Bitmap result = b;
            final Exception failure = error;
            Runnable deliver = () -> {
                if (CLEARED.remove(target)) return;
                if (result != null) {
                    T res = wrap(result);
                    if (listener == null || !listener.onResourceReady(res, model, target, null, true)) {
                        target.onResourceReady(res, null);
                    }
                } else {
                    if (listener == null || !listener.onLoadFailed(failure, model, target, true)) {
                        // The fallback is used for any failure that has no error drawable; Glide
                        // shows the fallback only when the model is null.
                        int err = options.getErrorId() != 0 ? options.getErrorId() : options.getFallbackId();
                        target.onLoadFailed(drawable(err));
                    }
                }
            };
            if (Looper.myLooper() == Looper.getMainLooper()) deliver.run();
            else main.post(deliver);
        };
        // Models that are not http(s) are decoded at once on the calling thread; Glide always
        // decodes off the main thread.
        if (isRemote()) IO.execute(work);
        else work.run();
    }
}
