/*
 * Recolours the layers of a LayerDrawable chosen by the progress-bar layer ids, using tintDrawable
 * for each tint. changeLayerDrawable tints the matching layers, builds a new LayerDrawable from
 * them and copies ids and, on newer releases, layer geometry back.
 */
package com.zenbefen.android.factory.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;

import androidx.core.graphics.drawable.DrawableCompat;

public class LayerDrawableUtils {


    //通过标签对标签的drawable进行滤色
    public static LayerDrawable changeLayerDrawable(Drawable tempLayerDrawable, int secondaryProgressDrawable) {
        // Any drawable that is not a LayerDrawable makes this cast throw ClassCastException.
        LayerDrawable layerDrawable = (LayerDrawable) tempLayerDrawable;

        Drawable[] drawables = new Drawable[layerDrawable.getNumberOfLayers()];

        for (int i = 0; i < drawables.length; i++) {
            Drawable tempDrawable = layerDrawable.getDrawable(i);
            int Id = layerDrawable.getId(i);

            if (Id == android.R.id.progress) {
                tempDrawable = tintDrawable(tempDrawable, ColorUtil.getColor("#ffe9e9e9"));
            } else if (Id == android.R.id.secondaryProgress) {
                // A colour of 0 means "not given" and is replaced by the default, so fully
                // transparent cannot be requested.
                if (secondaryProgressDrawable == 0) {
                    secondaryProgressDrawable = ColorUtil.getColor("#25A8FF");
                }
                tempDrawable = tintDrawable(tempDrawable, secondaryProgressDrawable);
            }

            drawables[i] = tempDrawable;
        }

        // A new LayerDrawable starts without ids or geometry, so both are copied from the source
        // layer by layer; ids let callers find layers with findDrawableByLayerId.
        LayerDrawable result = new LayerDrawable(drawables);

        for (int i = 0; i < drawables.length; i++) {

            result.setId(i, layerDrawable.getId(i));

            // all of those methods are introduced in M

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {

                result.setLayerGravity(i, layerDrawable.getLayerGravity(i));
                result.setLayerWidth(i, layerDrawable.getLayerWidth(i));
                result.setLayerHeight(i, layerDrawable.getLayerHeight(i));
                result.setLayerInsetLeft(i, layerDrawable.getLayerInsetLeft(i));
                result.setLayerInsetRight(i, layerDrawable.getLayerInsetRight(i));
                result.setLayerInsetTop(i, layerDrawable.getLayerInsetTop(i));
                result.setLayerInsetBottom(i, layerDrawable.getLayerInsetBottom(i));
                result.setLayerInsetStart(i, layerDrawable.getLayerInsetStart(i));
                result.setLayerInsetEnd(i, layerDrawable.getLayerInsetEnd(i));
            }
        }
        return result;
    }


    /**
     * Mutating the wrapper keeps the tint off other drawables sharing its constant state; callers
     * must use the returned wrapper rather than the original.
     */
    public static Drawable tintDrawable(Drawable drawable, int colorStatesList) {
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        if (wrappedDrawable != null) {
            wrappedDrawable = wrappedDrawable.mutate();
            DrawableCompat.setTint(wrappedDrawable, colorStatesList);
        }
        return wrappedDrawable;
    }
}
