/*
 * Integer codes for video and audio codec kinds, with a source-only annotation that lets lint
 * check an int holds one of the four values.
 */
package com.nornezo.player.common;

import androidx.annotation.IntDef;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class CodecType {

    public static final int VIDEO_H264_DRM = 0;
    public static final int VIDEO_H265 = 1;
    public static final int AUDIO_DOLBY_AC3 = 2;
    public static final int AUDIO_DOLBY_EAC3 = 3;

    /**
     * Kept only in source, so it has no runtime cost, and lint flags other ints without rejecting
     * them.
     */
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({VIDEO_H264_DRM, VIDEO_H265, AUDIO_DOLBY_AC3, AUDIO_DOLBY_EAC3})
    public @interface Type {
    }
}
