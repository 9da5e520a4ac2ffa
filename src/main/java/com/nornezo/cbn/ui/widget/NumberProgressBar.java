/*
 * Progress bar that draws the current value as text, such as "42%", in 6dp type over the bar,
 * centred vertically. The text normally ends one thumb width before the filled end. When the
 * filled part is too short to hold it, the text is drawn at a fixed x of its own width plus the
 * thumb width instead.
 */
package com.nornezo.cbn.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nornezo.cbn.common.utilcode.util.ConvertUtils;

public class NumberProgressBar extends ProgressBar {
    private Paint mPaint;
    /**
     * Read only in init, so assigning it after construction does not recolor the text.
     */
    public int mTextColor=Color.parseColor("#FFFFFFFF");
    private final Rect mProgressTextRect = new Rect();
    private int mThumbWidth=ConvertUtils.dp2px(3);
    public NumberProgressBar(@NonNull Context context) {
        this(context, null);
    }

    public NumberProgressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new TextPaint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(ConvertUtils.dp2px(6));
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final String progressText = getProgress()+"%";
        float progressX;
        mPaint.getTextBounds(progressText, 0, progressText.length(), mProgressTextRect);
        float ratio = getProgress() / (float) getMax();
        // progressText width.

        int progressTextWidth = mProgressTextRect.width();
        // A baseline at half the height plus half the text height places the glyphs roughly in the
        // vertical middle.
        float progressTextY=getHeight()/2f+mProgressTextRect.height()/2f;

            // Example: width 300, progress 50 of 100, text 20 px and thumb 9 px give 150 - 20 - 9
            // = 121. At progress 5 the result is 15 - 29, which is below 0, so x becomes 29.
            float maxProgressStringX = ratio * getWidth() - progressTextWidth - mThumbWidth;
            if (maxProgressStringX < 0) {
                progressX= mProgressTextRect.width() + mThumbWidth;
                //maxProgressStringX<0,说明进度条处于绘制到progressText的范围
            } else {
                progressX= maxProgressStringX ;
            }
            canvas.drawText(progressText, progressX, progressTextY, mPaint);

    }
}
