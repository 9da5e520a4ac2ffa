package com.nornezo.player.common;

import androidx.annotation.IntDef;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 视频缩放模式
 */
public class ScaleType {
    /**
     * Scale the media content so that it fits inside the view bounds.
     */
    public static final int NORMAL = 0;

    /**
     * Scale the media content so that both dimensions (width and height) of the the media
     * will be equal to or larger than the corresponding dimension of the
     * view (minus padding). The media content is then centered in the view.
     */
    public static final int CROP = 1;

    /**
     * Scale in X and Y independently, so that media matches view exactly.
     * May change the media's aspect ratio.
     */
    public static final int FITXY = 2;

    /**
     * Type limits parameters and fields to the three scale modes in lint; it does nothing at
     * runtime.
     */
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({NORMAL, CROP, FITXY})
    public @interface Type {
    }
}
