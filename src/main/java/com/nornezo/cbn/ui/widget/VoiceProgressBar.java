/*
 * Draws a row of rounded vertical bars as a voice level meter, as many as fit the width, with the
 * first progressCount bars white and the rest dark gray. onDraw records the bar count, and
 * setProgress turns a fraction into white bars from that count, so a call before the first draw
 * yields zero.
 */
package com.nornezo.cbn.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.nornezo.cbn.common.utilcode.util.ConvertUtils;
import com.nornezo.cshd.R;

import java.util.Random;

public class VoiceProgressBar extends View {

    //间隔
    private final int space = 10;
    //线条宽度
    private final int stockWidth = 10;

    private Paint paint;

    /**
     * 进度总条数
     */
    private int count;
    /**
     * 进度条数
     */
    private int progressCount;

    public VoiceProgressBar(Context context) {
        super(context);
        init(context);
    }

    public VoiceProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint();
        paint.setStrokeWidth(stockWidth);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }



    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int i = 0;
        // Bars are 20 pixels apart (width plus space), so a 200 pixel width gives bars i = 0 to 9
        // and a count of 10.
        while (i * (stockWidth + space) < getWidth()) {
            if (i < progressCount) {
                paint.setColor(getContext().getResources().getColor(R.color.lib_ui_white));
            } else {
                paint.setColor(getContext().getResources().getColor(android.R.color.darker_gray));
            }
            // Heights are random from 10 to 79 pixels and change on every redraw, which makes the
            // bars jitter.
            drawLines(canvas, i - 1, new Random().nextInt(70) + 10);
            i++;
        }
        count = i;

    }

    //按序号绘制一条垂直居中的圆角线条
    private void drawLines(Canvas canvas, int i, int height) {
        int left = i * (stockWidth + space);
        // Centers the bar vertically: for a view height of 120 and a bar of 50, top is 35 and
        // bottom 85.
        int top = (getHeight() - height) / 2;
        int bottom = getHeight() - top;
        RectF rect = new RectF(left, top, left + stockWidth, bottom);
        canvas.drawRoundRect(rect, 5, 5, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Only an exact width is honored; otherwise 200dp is used, and the height is always 40dp.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            width = ConvertUtils.dp2px(200);
        }
        setMeasuredDimension(width, ConvertUtils.dp2px(40));
    }


    /**
     * 设置进度
     *
     * @param progress 范围 0f - 1f
     */
    public void setProgress(double progress) {
        if (progress > 1) {
            progress = 1;
        }
        // With a count of 10, progress 0.45 gives 4 white bars; values below zero give none.
        this.progressCount = (int) (count * progress);
        invalidate();
    }
}
