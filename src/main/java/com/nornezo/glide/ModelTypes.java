/*
 * Declares one load overload for each source kind: bitmap, drawable, string, URI, file, resource
 * id, URL, byte array, and any object. Every overload accepts null and returns the builder type T,
 * which @CheckResult marks as a value the caller should use. The resource id is a boxed Integer so
 * it can be null, and the URL overload is deprecated.
 */
package com.nornezo.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import java.io.File;
import java.net.URL;

/**
 * The set of model types that can be loaded.
 *
 * @param <T> The builder type to return.
 */
interface ModelTypes<T> {
    @CheckResult
    T load(@Nullable Bitmap bitmap);

    @CheckResult
    T load(@Nullable Drawable drawable);

    @CheckResult
    T load(@Nullable String string);

    @CheckResult
    T load(@Nullable Uri uri);

    @CheckResult
    T load(@Nullable File file);

    @CheckResult
    T load(@RawRes @DrawableRes @Nullable Integer resourceId);

  @Deprecated
    @CheckResult
    T load(@Nullable URL url);

    @CheckResult
    T load(@Nullable byte[] model);

    @CheckResult
    T load(@Nullable Object model);
}
