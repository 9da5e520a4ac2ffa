/*
 * Glide bitmap transformation that rounds an image's corners while letting chosen corners stay
 * square. The radius is converted from dp to pixels once in the constructor, and setExceptCorner
 * must be called before the transform runs to have any effect.
 */
package com.nornezo.cbn.common.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 圆角变换：radius 为圆角大小(dp)；setExceptCorner 指定哪些角保持直角（左上、右上、左下、右下）
 */
public class CornerTransform extends BitmapTransformation {
    private final float radius;
    private boolean exceptLeftTop, exceptRightTop, exceptLeftBottom, exceptRightBottom;

    public CornerTransform(Context context, float radius) {
        // For example, a radius of 8 on a density-2.0 screen gives 16 px.
        this.radius = context.getResources().getDisplayMetrics().density * radius;
    }

    public void setExceptCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        this.exceptLeftTop = leftTop;
        this.exceptRightTop = rightTop;
        this.exceptLeftBottom = leftBottom;
        this.exceptRightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(Object pool, Bitmap source, int outWidth, int outHeight) {
        // The output keeps the source's size rather than outWidth by outHeight.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rect = new RectF(0, 0, source.getWidth(), source.getHeight());
        // The shader paints the source image into whatever shape is drawn, so drawing the rounded
        // rectangle first and then radius-sized squares over excluded corners fills those corners
        // back in with the same pixels, making them square.
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (exceptLeftTop) canvas.drawRect(0, 0, radius, radius, paint);
        if (exceptRightTop) canvas.drawRect(rect.right - radius, 0, rect.right, radius, paint);
        if (exceptLeftBottom) canvas.drawRect(0, rect.bottom - radius, radius, rect.bottom, paint);
        if (exceptRightBottom) canvas.drawRect(rect.right - radius, rect.bottom - radius, rect.right, rect.bottom, paint);
        return result;
    }
}
