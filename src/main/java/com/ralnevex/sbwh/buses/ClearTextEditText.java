/*
 * An AutoCompleteTextView that clears its text whenever a touch falls in the right quarter of the
 * view. It also keeps the first non-null right compound drawable it gets, or one given to
 * setRightImg, in place of any later one.
 */
package com.ralnevex.sbwh.buses;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

/**
 * 输入框组件
 */
public class ClearTextEditText extends AutoCompleteTextView {

    Drawable rightDrawable;

    public ClearTextEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public ClearTextEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ClearTextEditText(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float eventX = event.getX();
        float eventY = event.getY();
        // A quarter of the width: for a 400 px wide view, touches with x between 300 and 400 clear
        // the text.
        int wideW = (this.getWidth() >> 2);
        int right = this.getWidth();
        int bottom = this.getHeight();
        int top = 0;

        Log.i("touch", eventX + "/" + eventY + "/"
                + (right - wideW) + "/" + right + "/"
                + top + "/" + bottom);

        // The bounds are in this view's own coordinates, like the event position.
        if (eventX > right - wideW && eventX < right && eventY > top && eventY < bottom) {

            // Each event inside the zone clears the text, including down, move and up, and every
            // event still reaches the superclass.
            this.setText("");
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {

        // Once rightDrawable is non-null, later right drawables are ignored and the stored one is
        // applied instead.
        if (rightDrawable == null) {
            rightDrawable = right;
        }
        super.setCompoundDrawables(left, top, rightDrawable, bottom);
    }

	public void setRightImg(int rid) {
        // Only stored here; it is displayed the next time setCompoundDrawables runs.
        rightDrawable = context.getResources().getDrawable(rid);
    }

    Context context;

}
