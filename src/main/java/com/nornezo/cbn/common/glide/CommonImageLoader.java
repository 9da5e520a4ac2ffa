/*
 * Loads images into ImageViews through Glide from one shared instance, with rounded-corner,
 * blurred, cached and listener-reporting variants. Each load first skips its work when the Context
 * is an Activity that is finishing or destroyed. The displayImage and displayImageCache paths
 * build a request and route it through into(), which remembers the last CustomTarget for each
 * ImageView in viewTargets and clears that earlier target before starting the new one. The target
 * from getCustomTarget writes results into the view itself and forwards start, success and error
 * to an optional OnImageLoadingListener.
 */
package com.nornezo.cbn.common.glide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nornezo.cbn.common.utilcode.util.ObjectUtils;
import com.nornezo.cbn.common.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class CommonImageLoader {

    /**
     * The holder class is loaded only on the first call, so the instance is created lazily and
     * just once.
     */
    public static CommonImageLoader getInstance() {
        return CommonImageLoader.CommonImageLoaderImp.INSTANCE;
    }

    /**
     * Weak keys let an ImageView that is no longer referenced drop out of the map, and weak values
     * keep the map from holding targets alive; a target collected before the next load is simply
     * not cleared.
     */
    private final Map<ImageView, WeakReference<CustomTarget<Drawable>>> viewTargets = new WeakHashMap<>();

    private CommonImageLoader() {
    }

    /**
     * 清除图片
     */
    public void clearImage(Context context, ImageView view) {
        // Glide rejects loads for a destroyed Activity, so the clear is skipped in that case and
        // also while the Activity is finishing.
        if (context instanceof Activity) {
            Activity a = (Activity) context;
            if (a == null || a.isDestroyed() || a.isFinishing())
                return;
        }
        Glide.with(context).clear(view);
    }

    private static class CommonImageLoaderImp {
        @SuppressLint("StaticFieldLeak")
        private static final CommonImageLoader INSTANCE = new CommonImageLoader();
    }

    /**
     * Shows url in view with corners rounded by radius on the sides named by imageFilletDirection;
     * a null view, an empty context or an empty url does nothing.
     */
    public void displayFilletImage(Context context, String url, ImageView view, int radius, ImageFilletDirection imageFilletDirection, int defaultRes) {
        if (view == null || ObjectUtils.isEmpty(context) || ObjectUtils.isEmpty(url)) {
            return;
        }
        if (context instanceof Activity) {
            Activity a = (Activity) context;
            if (a == null || a.isDestroyed() || a.isFinishing())
                return;
        }
        //其中参数一为Context,可用于获取Resource等,参数二为变换的圆角大小
        CornerTransform transform = new CornerTransform(context, radius);
        // Each case passes four flags to the transform; Left and Right set complementary flags, as
        // do Top and Bottom, and All clears every flag.
        switch (imageFilletDirection) {
            case All:
                transform.setExceptCorner(false, false, false, false);
                break;
            case Left:
                transform.setExceptCorner(false, true, false, true);
                break;
            case Right:
                transform.setExceptCorner(true, false, true, false);
                break;
            case Top:
                transform.setExceptCorner(false, false, true, true);
                break;
            case Bottom:
                transform.setExceptCorner(true, true, false, false);
                break;
            default:
                transform.setExceptCorner(true, true, true, true);
                break;

        }
        RequestOptions requestOptions = RequestOptions.bitmapTransform(transform).dontAnimate();
        // A defaultRes of 0 or less means no placeholder or error image is set.
        if (defaultRes > 0) {
            requestOptions = requestOptions.placeholder(defaultRes).error(defaultRes);
        }
        // Any string starting with http, https included, is loaded as a URL; any other string is
        // read as a local file path.
        if (url.startsWith("http")) {
            Glide.with(context).load(url).apply(requestOptions).into(view);
        } else {
            Glide.with(context).load(new File(url)).apply(requestOptions).into(view);
        }

    }

    /**
     * Blurs the image by blurValue before showing it; defaultRes is used for both the placeholder
     * and the error image.
     */
    public void displayFitXYImage(@Nullable Context context, String url, @Nullable ImageView view, int blurValue, int defaultRes) {
        if (view == null) {
            return;
        }
        if (StringUtils.isEmpty(url)) {
            return;
        }
        if (context instanceof Activity) {
            Activity a = (Activity) context;
            if (a == null || a.isDestroyed() || a.isFinishing())
                return;
        }
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new BlurTransformation(blurValue))
                .placeholder(defaultRes).error(defaultRes);
        Glide.with(context).load(url).apply(requestOptions).into(view);
    }

    public void displayImage(Context context, String url, ImageView view) {
        // With load_error 0, an empty url leaves the view as it is.
        displayImage(context, url, view, 0);
    }


    @SuppressLint("ResourceType")
    public void displayImageCache(Context context, String url, ImageView view, @DrawableRes int load_error) {
        if (StringUtils.isEmpty(url)) {
            if (load_error > 0) {
                view.setImageResource(load_error);
            }
            return;
        }
        if (context instanceof Activity) {
            Activity a = (Activity) context;
            if (a == null || a.isDestroyed() || a.isFinishing())
                return;
        }
        RequestBuilder lt = Glide.with(context).asDrawable()
                .load(url)
                .error(load_error)
                .placeholder(load_error);

        into(context, lt, view, getCustomTarget(
                view,
                true,
                null
        ));
    }


    /**
     * Warms Glide's cache for url without any view; DiskCacheStrategy.DATA stores the fetched
     * source data, so a later load of the same url can be decoded from disk.
     */
    public void loadImage(Context context, String url) {
        if (context instanceof Activity) {
            Activity a = (Activity) context;
            if (a == null || a.isDestroyed() || a.isFinishing())
                return;
        }
        RequestBuilder lt = Glide.with(context).load(url)
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        lt.preload();
    }

    public void displayImage(Context context, String url, ImageView view, @DrawableRes int load_error) {
        displayImage(context, url, view, load_error, load_error, null);
    }


    @SuppressLint("ResourceType")
    public void displayImage(Context context, String url, ImageView view, @DrawableRes int placeHolder, @DrawableRes int error, OnImageLoadingListener loadingListener) {
        displayImage(context, url, view, placeHolder, error, true, loadingListener);
    }

    /**
     * An empty url shows placeholder only when it is positive, and returns before any listener
     * call.
     */
    @SuppressLint("ResourceType")
    public void displayImage(Context context, String url, ImageView view, @DrawableRes int placeHolder, @DrawableRes int error, boolean showView, OnImageLoadingListener loadingListener) {
        if (StringUtils.isEmpty(url)) {
            if (placeHolder > 0) {
                view.setImageResource(placeHolder);
            }
            return;
        }
        if (context instanceof Activity) {
            Activity a = (Activity) context;
            if (a == null || a.isDestroyed() || a.isFinishing())
                return;
        }
        // skipMemoryCache(true) makes every call fetch again instead of reusing an in-memory copy,
        // thumbnail(0.5f) shows a half-size version first, and DiskCacheStrategy.ALL keeps both
        // the source and the decoded result on disk.
        RequestBuilder lt = Glide.with(context).asDrawable()
                .skipMemoryCache(true)
                .load(url)
                .error(error)
                .thumbnail(0.5f)
                .placeholder(placeHolder)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // With showView false the listener still gets onSuccess while the view is not given the
        // image; failures and clears still write to the view.
        into(context, lt, view, getCustomTarget(
                view,
                showView,
                loadingListener
        ));
    }

    /**
     * Cancels the view's earlier load first, so a late earlier image cannot overwrite this one.
     */
    private void into(Context context, RequestBuilder lt, ImageView view, CustomTarget<Drawable> target) {
        // put returns the reference stored by the previous call for this view, or null on that
        // view's first load.
        WeakReference<CustomTarget<Drawable>> previousRef = viewTargets.put(view, new WeakReference<>(target));
        CustomTarget<Drawable> previous = previousRef == null ? null : previousRef.get();
        if (previous != null) {
            Glide.with(context).clear(previous);
        }
        lt.into(target);
    }


    /**
     * The returned target holds strong references to view and listener; showImage affects only the
     * success path.
     */
    private CustomTarget<Drawable> getCustomTarget(ImageView view, boolean showImage, OnImageLoadingListener onImageLoadingListener) {
        return new CustomTarget<Drawable>() {
            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                super.onLoadStarted(placeholder);
                if (ObjectUtils.isNotEmpty(onImageLoadingListener)) {
                    onImageLoadingListener.onStart();
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (ObjectUtils.isNotEmpty(view)) {
                    // errorDrawable comes from the request's error resource and may be null, which
                    // empties the view.
                    view.setImageDrawable(errorDrawable);
                }
                if (ObjectUtils.isNotEmpty(onImageLoadingListener)) {
                    onImageLoadingListener.onError(errorDrawable);
                }
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

                // Animated drawables are started explicitly, because setting them on the view does
                // not start them.
                if (ObjectUtils.isNotEmpty(view) && showImage) {
                    view.setImageDrawable(resource);
                    if (resource instanceof Animatable) {
                        ((Animatable) resource).start();
                    } else if (resource instanceof GifDrawable) {
                        ((GifDrawable) resource).start();
                    }
                }
                if (ObjectUtils.isNotEmpty(onImageLoadingListener)) {
                    onImageLoadingListener.onSuccess(resource);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // Glide calls this when the request is cleared, for example by into() for a newer
                // load; swapping in the placeholder stops the view from showing a resource Glide
                // may recycle.
                if (ObjectUtils.isNotEmpty(view)) {
                    view.setImageDrawable(placeholder);
                }
            }
        };
    }

    /**
     * Selects which corners displayFilletImage rounds.
     */
    public static enum ImageFilletDirection {
        All,
        Left,
        Top,
        Right,
        Bottom
    }

    /**
     * Description: 图片加载监听器
     */
    public interface OnImageLoadingListener {
        /**
         * 图片开始加载时回调
         */
        void onStart();

        /**
         * 图片成功加载后回调
         *
         * @param resource 加载的图片
         */
        void onSuccess(Drawable resource);

        /**
         * 图片加载失败回调
         *
         * @param error 图片加载失败使用的图片
         */
        void onError(Drawable error);

    }

}
