/*
 * Loads images into views, or hands them to listeners, with no cache. Resource ids and bitmaps are
 * set directly, and local paths are decoded on the calling thread. Web addresses are fetched on a
 * new thread per request through one shared OkHttp client, then posted back to the main thread. A
 * weak map from each view to its last requested path lets a slow download for an older address be
 * dropped once the view has been given another source.
 */
package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zenbefen.android.inter.LoadingImageListener;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads an image into an ImageView: a local file or path is decoded at once, a web address is
 * fetched and decoded off the main thread. While it loads the view shows the placeholder resource.
 */
public class ImageLoaderUtil {
    /**
     * The map-taking loadingImg reads IMAGE_URL as the source and PLEASE_HOLDER as an Integer
     * placeholder resource.
     */
    public static final String IMAGE_URL = "image_url";
    public static final String WIDTH_HEIGHT = "width_height";
    public static final String ORIGINAL_WIDTH_HEIGHT = "original_width_height";
    public static final String PLEASE_HOLDER = "please_holder";
    public static int loading_50 = 0;
    public static int loading_400 = 0;
    public static int default_avatar = 0;

    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Results are posted here because views may only be touched on the main thread.
     */
    private static final Handler main = new Handler(Looper.getMainLooper());
    /** The address each view is to show last, so a late answer for an older address is dropped. */
    private static final Map<ImageView, String> wanted = new WeakHashMap<>();

    public static void loadingImg(Context context, Object src, ImageView view) {
        load(src, view, 0, 0, 0);
    }

    public static void loadingImg(Context context, Object src, ImageView view, int placeholder) {
        load(src, view, placeholder, 0, 0);
    }

    public static void loadingImg(Context context, Object src, ImageView view, int width, int height) {
        load(src, view, 0, width, height);
    }

    public static void loadingImg(Context context, Object src, ImageView view, int placeholder, int width, int height) {
        load(src, view, placeholder, width, height);
    }

    public static void loadingImg(Context context, ImageView view, Map<String, Object> params, Object callback) {
        // A PLEASE_HOLDER value that isn't an Integer counts as no placeholder, and a null map
        // loads nothing past the placeholder step.
        Object ph = params == null ? null : params.get(PLEASE_HOLDER);
        load(params == null ? null : params.get(IMAGE_URL), view, ph instanceof Integer ? (Integer) ph : 0, 0, 0);
    }

    public static void loadingImgWithOutAnim(Context context, Object src, ImageView view) {
        load(src, view, 0, 0, 0);
    }

    public static void loadingImgWithOutAnim(Context context, Object src, ImageView view, int width, int height) {
        load(src, view, 0, width, height);
    }

    public static void loadingImgWithOutAnim(Context context, Object src, ImageView view, int placeholder, int width, int height) {
        load(src, view, placeholder, width, height);
    }

    public static void loadingCircleImage(Context context, Object src, ImageView view, int width, int height, Object... rest) {
        load(src, view, 0, width, height);
    }

    /** The image address with the size the back end should scale it to. */
    public static String getImageUrlByWidthHeight(Object image, int width, int height) {
        // Example: "img.jpg" at 200 by 100 gives "img.jpg?w=200&h=100", and an address that
        // already holds "?" gets "&w=200&h=100". A null or missing value turns into "null" and so
        // returns an empty string.
        String url = image instanceof Map ? String.valueOf(((Map<?, ?>) image).get(IMAGE_URL)) : String.valueOf(image);
        if (TextUtils.isEmpty(url) || "null".equals(url)) return "";
        return url + (url.contains("?") ? "&" : "?") + "w=" + width + "&h=" + height;
    }

    /** Loads an image with no view and hands the bitmap, or the failure, to the listener on the main thread. */
    public static void loadingImg(Context context, String src, final LoadingImageListener listener) {
        // An empty source fails at once, on the caller's thread.
        if (TextUtils.isEmpty(src)) {
            listener.onLoadFailed();
            return;
        }
        if (!src.startsWith("http://") && !src.startsWith("https://")) {
            Bitmap bm = BitmapFactory.decodeFile(src.startsWith("file://") ? src.substring(7) : src);
            if (bm != null) listener.onResourceReady(bm);
            else listener.onLoadFailed();
            return;
        }
        new Thread(() -> {
            Bitmap bm = null;
            // try-with-resources closes the response, and any network or decode exception leaves
            // bm null, which ends in onLoadFailed.
            try (Response r = client.newCall(new Request.Builder().url(src).build()).execute()) {
                if (r.isSuccessful() && r.body() != null) {
                    byte[] bytes = r.body().bytes();
                    bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
            } catch (Exception ignored) {
            }
            final Bitmap result = bm;
            // Both outcomes of a download are posted to the main thread.
            main.post(() -> {
                if (result != null) listener.onResourceReady(result);
                else listener.onLoadFailed();
            });
        }, "image-loader").start();
    }

    private static void load(Object src, ImageView view, int placeholder, int width, int height) {
        if (view == null) return;
        // The placeholder is set before any source check, so an empty source still leaves it
        // showing.
        if (placeholder != 0) view.setImageResource(placeholder);
        synchronized (wanted) {
            // Removing the old entry first means a download still running for this view no longer
            // matches and is ignored, even when the new source is a resource or a bitmap.
            wanted.remove(view);
        }
        if (src instanceof Integer) {
            view.setImageResource((Integer) src);
            return;
        }
        if (src instanceof Bitmap) {
            view.setImageBitmap((Bitmap) src);
            return;
        }
        String path = src instanceof File ? ((File) src).getAbsolutePath() : src == null ? null : src.toString();
        // An empty source returns after the entry was removed, so late downloads for this view are
        // ignored and the view keeps what it shows.
        if (TextUtils.isEmpty(path)) return;
        synchronized (wanted) {
            // Example: load A, then B, on one view; wanted now holds B, so when A's download
            // arrives its url doesn't match and it is dropped.
            wanted.put(view, path);
        }
        if (!path.startsWith("http://") && !path.startsWith("https://")) {
            // Local files are decoded on the calling thread; a failed decode leaves the
            // placeholder or the previous image.
            Bitmap bm = BitmapFactory.decodeFile(path.startsWith("file://") ? path.substring(7) : path);
            if (bm != null) view.setImageBitmap(bm);
            return;
        }
        final String url = path;
        new Thread(() -> {
            Bitmap bm = null;
            try (Response r = client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (r.isSuccessful() && r.body() != null) {
                    byte[] bytes = r.body().bytes();
                    bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
            } catch (Exception ignored) {
            }
            final Bitmap result = bm;
            // A failed download posts nothing, so the view keeps its placeholder.
            if (result != null) {
                main.post(() -> {
                    synchronized (wanted) {
                        // The check runs on the main thread under the same lock, so only the
                        // address most recently asked for this view is ever shown.
                        if (url.equals(wanted.get(view))) view.setImageBitmap(result);
                    }
                });
            }
        }, "image-loader").start();
    }
}
