/*
 * Applies theme resources to views and turns config values into drawables. The view setters skip a
 * null view or a zero resource id, so an absent theme value leaves the view as it is. The Context
 * overloads ignore their context and forward. A string value is read as a colour when it starts
 * with "#" and otherwise as a drawable resource name in the app's package, with null for anything
 * that cannot be resolved.
 */
package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseApplication;

/**
 * The app's theme images: resources set on views, and drawables named by config values (a colour
 * such as "#ffffff" or the name of a drawable resource).
 */
public class ThemeUtil {
    public static void setImageResource(ImageView view, int resId) {
        if (view != null && resId != 0) view.setImageResource(resId);
    }

    public static void setImageResource(Context context, ImageView view, int resId) {
        setImageResource(view, resId);
    }

    public static void setBackground(View view, int resId) {
        if (view != null && resId != 0) view.setBackgroundResource(resId);
    }

    public static void setBackground(Context context, View view, int resId) {
        setBackground(view, resId);
    }

    public static void setDrawableTop(Context context, TextView view, int resId) {
        if (view == null) return;
        // Only null is guarded: resId 0 clears the top drawable, and the other three sides are
        // always cleared.
        view.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    public static void setSolideBg(View view, int color, int radius) {
        if (view == null) return;
        // A new drawable is built on every call, so views never share one mutable background.
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(radius);
        view.setBackground(d);
    }

    public static void setSolideBgWithoutPush(View view, int color, int radius) {
        setSolideBg(view, color, radius);
    }

    public static Drawable getDrawable(int resId) {
        // Resources come from the application instance, so no view context is needed.
        return resId == 0 ? null : BaseApplication.getInstance().getDrawable(resId);
    }

    /** A config value as a drawable: a colour, or a drawable resource's name; null when empty. */
    public static Drawable getDrawable(String value) {
        if (TextUtils.isEmpty(value)) return null;
        if (value.startsWith("#")) {
            try {
                GradientDrawable d = new GradientDrawable();
                // parseColor throws IllegalArgumentException for a colour it cannot read, such as
                // "#12", and that case returns null.
                d.setColor(android.graphics.Color.parseColor(value));
                return d;
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        BaseApplication app = BaseApplication.getInstance();
        // getIdentifier returns 0 when no drawable of that name exists, which gives null.
        int id = app.getResources().getIdentifier(value, "drawable", app.getPackageName());
        return id == 0 ? null : app.getDrawable(id);
    }
}
