/*
 * Draws the letters evenly down its height and turns touches into letter choices.
 * dispatchTouchEvent maps the finger's y position to an index and notifies the listener and the
 * preview TextView only when that index changes. The index is kept in choose, which onDraw uses
 * for the highlight. Lifting or cancelling clears the choice and hides the preview.
 */
package com.zenbefen.android.factory.sort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter index at the side of a sorted list: touching a letter tells the listener and shows the
 * letter in the given TextView while the finger is down.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private OnTouchingLetterChangedListener listener;
    private TextView textDialog;
    /**
     * Index of the highlighted letter, or -1 while no finger is down.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    /** Shows these letters instead of A-Z#. */
    public void updateData(String[] letters) {
        if (letters != null) {
            this.letters = letters;
            invalidate();
        }
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.length == 0) return;
        // Integer division: 27 letters on a 540 px bar give rows of 20 px, and any remainder is
        // left blank at the bottom.
        int singleHeight = getHeight() / letters.length;
        // 12 multiplied by the screen density, so the text is 12 dp on any screen.
        paint.setTextSize(getResources().getDisplayMetrics().density * 12);
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.BLUE : Color.GRAY);
            float x = getWidth() / 2f - paint.measureText(letters[i]) / 2;
            // The baseline sits at the bottom of each row, so row i covers i*singleHeight up to
            // (i+1)*singleHeight.
            canvas.drawText(letters[i], x, singleHeight * i + singleHeight, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Consumes the touch without acting when there is nothing to map it onto.
        if (letters.length == 0 || getHeight() == 0) return true;
        // Maps y to an index as a fraction of the height times the letter count. For example, y
        // 270 on a 540 px bar with 27 letters gives 13, which is "N".
        int c = (int) (event.getY() / getHeight() * letters.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (textDialog != null) textDialog.setVisibility(View.INVISIBLE);
        } else if (c != choose && c >= 0 && c < letters.length) {
            if (listener != null) listener.onTouchingLetterChanged(letters[c]);
            if (textDialog != null) {
                textDialog.setText(letters[c]);
                textDialog.setVisibility(View.VISIBLE);
            }
            choose = c;
        }
        invalidate();
        // Always returns true, so the whole gesture stays with this view.
        return true;
    }
}
