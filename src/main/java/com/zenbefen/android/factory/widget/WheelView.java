/*
 * Draws up to visibleItems rows centred on currentItem: the current row in black, the others in
 * gray, and two lines framing the current one. Vertical drags become row steps. Every row change
 * goes through setCurrentItem, which clamps or wraps the index and tells listeners only on a real
 * change. Drawing reads rows through rowText with the same wrap rule. dragged holds the finger's
 * distance not yet turned into whole rows and shifts the drawn rows so they follow the finger.
 */
package com.zenbefen.android.factory.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of rows: the current row sits in the middle between the rows around it, a drag
 * moves it by whole rows, and a cyclic wheel goes round from the last row to the first.
 */
public class WheelView extends View {
    /** Row text size in pixels; 0 keeps the size taken from the screen density. */
    public int TEXT_SIZE = 0;

    private WheelAdapter adapter;
    private int currentItem = 0;
    private int visibleItems = 5;
    private boolean isCyclic = false;
    private String label;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * lastY is the finger's Y at the previous event.
     */
    private float lastY;
    /**
     * dragged is the leftover offset in pixels; it is positive while dragging down.
     */
    private float dragged;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public String getLabel() {
        return label;
    }

    public boolean isCyclic() {
        return isCyclic;
    }

    public void setCyclic(boolean cyclic) {
        isCyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        // Listeners are called from a copy of the list, so a listener may add or remove listeners
        // while being told.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to row index; outside the rows a cyclic wheel goes round, another keeps its row. */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // Wraps a cyclic index: with 7 rows, -3 becomes 4 and 9 becomes 2.
            while (index < 0) {
                index += count;
            }
            index %= count;
        }
        // Setting the current row again neither notifies listeners nor redraws.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
            invalidate();
        }
    }

    private float textSize() {
        // The default is 16 scaled pixels, so it follows the user's font size setting.
        return TEXT_SIZE > 0 ? TEXT_SIZE : 16 * getResources().getDisplayMetrics().scaledDensity;
    }

    private int itemHeight() {
        // Each row is twice the text size tall.
        return (int) (textSize() * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        itemPaint.setTextSize(textSize());
        // Width is counted in widths of the digit zero: the adapter's maximum length (at least 2),
        // plus the label's length and one more. For example, length 10 and a one-letter label give
        // 12 widths.
        int length = adapter == null ? 2 : Math.max(2, adapter.getMaximumLength());
        int width = (int) (itemPaint.measureText("0") * (length + (label == null ? 0 : label.length() + 1))) + getPaddingLeft() + getPaddingRight();
        // Height fits exactly visibleItems rows; resolveSize may still fit it to the parent's
        // spec.
        int height = itemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /** The text of the row offset rows from the current one, or null where there is none. */
    private String rowText(int offset) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return null;
        }
        int count = adapter.getItemsCount();
        int index = currentItem + offset;
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return null;
            }
            // The double modulo keeps negative indexes in 0 to count−1: with 5 rows, -2 gives
            // ((-2)+5)%5 = 3.
            index = ((index % count) + count) % count;
        }
        return adapter.getItem(index);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = textSize();
        itemPaint.setTextSize(size);
        itemPaint.setColor(Color.GRAY);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(size);
        valuePaint.setColor(Color.BLACK);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        int h = itemHeight();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        // visibleItems/2 rows are drawn on each side of the current one; with an even count such
        // as 4, five rows are drawn.
        int half = visibleItems / 2;
        for (int offset = -half; offset <= half; offset++) {
            String text = rowText(offset);
            if (text == null) {
                continue;
            }
            // dragged moves every row with the finger, and size/3 lowers the baseline so the text
            // sits near the middle of its row.
            float y = centerY + offset * h + dragged + size / 3;
            canvas.drawText(offset == 0 && label != null ? text + label : text, x, y, offset == 0 ? valuePaint : itemPaint);
        }
        canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, itemPaint);
        canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, itemPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without an adapter, or when the wheel is disabled, touches are refused and go to the
        // parent.
        if (adapter == null || !isEnabled()) {
            return false;
        }
        int h = itemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                // Keeps parents such as a scroll view from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragged += event.getY() - lastY;
                lastY = event.getY();
                // Each full row height dragged steps one row, and dragging down moves to earlier
                // rows. For example, with h 64 and dragged 150, two steps leave 22. When the wheel
                // cannot move further, the rest is dropped so the drawn rows snap back.
                while (Math.abs(dragged) >= h) {
                    int step = dragged > 0 ? -1 : 1;
                    int before = currentItem;
                    setCurrentItem(currentItem + step);
                    if (before == currentItem) {
                        dragged = 0;
                        break;
                    }
                    dragged += step * h;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release, a leftover of more than half a row counts as one more step; a
                // smaller one springs back.
                if (Math.abs(dragged) > h / 2f) {
                    setCurrentItem(currentItem + (dragged > 0 ? -1 : 1));
                }
                dragged = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
