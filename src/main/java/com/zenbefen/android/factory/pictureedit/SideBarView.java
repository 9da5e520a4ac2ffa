/*
 * A custom view that draws the given letters in equal rows between a top and bottom padding and
 * turns a finger's y position into a row. Touch handling tells the listener only when the touched
 * row changes and clears the highlight when the finger lifts; onDraw colours the chosen row.
 * updateData, setSingleTextSize and setPaddingVertical store their value and redraw.
 */
package com.zenbefen.android.factory.pictureedit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter index beside a sorted list, showing only the letters it is given, with its own
 * text size (sp) and top and bottom padding (px); touching a letter tells the listener.
 */
public class SideBarView extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    /**
     * Never null: updateData replaces a null array with an empty one, and each draw and touch
     * reads this array.
     */
    private String[] letters = new String[0];
    private OnTouchingLetterChangedListener listener;
    /**
     * The index of the row under the finger, or -1 when none is highlighted.
     */
    private int choose = -1;
    private float textSizeSp = 12;
    private int paddingVertical;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBarView(Context context) {
        super(context);
    }

    public SideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public void updateData(String[] letters) {
        this.letters = letters == null ? new String[0] : letters;
        requestLayout();
        invalidate();
    }

    public String[] getLetters() {
        return letters;
    }

    public void setSingleTextSize(float sp) {
        textSizeSp = sp;
        invalidate();
    }

    public void setPaddingVertical(int px) {
        paddingVertical = px;
        invalidate();
    }

    private float rowHeight() {
        // The height left after both paddings is shared equally among the letters. Example: height
        // 560, padding 20 and 26 letters give 520 / 26 = 20 px per row; with no letters the result
        // is 0.
        return letters.length == 0 ? 0 : (getHeight() - 2f * paddingVertical) / letters.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float row = rowHeight();
        // The size is stored in sp and converted to pixels on every draw through scaledDensity, so
        // it follows the user's font scale.
        paint.setTextSize(textSizeSp * getResources().getDisplayMetrics().scaledDensity);
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.BLUE : Color.GRAY);
            // Each letter is centred horizontally, and its baseline sits at the bottom of row i.
            float x = getWidth() / 2f - paint.measureText(letters[i]) / 2;
            canvas.drawText(letters[i], x, paddingVertical + row * (i + 1), paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float row = rowHeight();
        // Touches are consumed even when there is nothing to pick, so they never reach the views
        // underneath.
        if (letters.length == 0 || row <= 0) return true;
        // Example: y 75, padding 20 and row 20 give (75 - 20) / 20 = 2, the third letter. The cast
        // truncates toward zero, so a touch up to one row above the top padding still maps to row
        // 0.
        int c = (int) ((event.getY() - paddingVertical) / row);
        // Lifting or cancelling clears the highlight without calling the listener.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
        } else if (c != choose && c >= 0 && c < letters.length) {
            choose = c;
            if (listener != null) listener.onTouchingLetterChanged(letters[c]);
        }
        invalidate();
        return true;
    }
}
