/*
 * Tracks one press at a time. ACTION_DOWN finds the ClickableSpan under the finger; if there is
 * one, it lays a temporary background span over it and selects its text. ACTION_UP clicks the span
 * only if the finger is still over the same span, and both UP and CANCEL remove the highlight.
 * Whether the press hit a span is stored in passToTv. That flag decides onTouchEvent's return
 * value and can be read afterwards through isPassToTv.
 */
package com.zenbefen.android.factory.spannable;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.Layout;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Touches on a moments comment or praise line: a touch on a name span runs the span's click and
 * marks it with the selector colour while pressed; a touch elsewhere is passed on to the line's own
 * click (isPassToTv).
 */
public class Moments2CircleMovementMethod extends BaseMovementMethod {
    private final int clickBgColor;
    private final int textBgColor;
    /**
     * Set only between a down and the matching up or cancel.
     */
    private ClickableSpan pressed;
    private BackgroundColorSpan pressedBg;
    /**
     * Stays as the last ACTION_DOWN set it until the next down, so code running after the up can
     * still read it.
     */
    private boolean passToTv = true;

    public Moments2CircleMovementMethod(int clickBgColor) {
        // A textBgColor of 0 means no whole-line highlight when a touch misses every span.
        this(clickBgColor, 0);
    }

    public Moments2CircleMovementMethod(int clickBgColor, int textBgColor) {
        this.clickBgColor = clickBgColor;
        this.textBgColor = textBgColor;
    }

    public boolean isPassToTv() {
        return passToTv;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            pressed = spanAt(widget, buffer, event);
            passToTv = pressed == null;
            if (pressed != null) {
                pressedBg = new BackgroundColorSpan(clickBgColor);
                // The same span object is kept in pressedBg so clear can remove exactly this
                // highlight.
                buffer.setSpan(pressedBg, buffer.getSpanStart(pressed), buffer.getSpanEnd(pressed), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                Selection.setSelection(buffer, buffer.getSpanStart(pressed), buffer.getSpanEnd(pressed));
            } else if (textBgColor != 0) {
                widget.setBackgroundColor(textBgColor);
            }
        } else if (action == MotionEvent.ACTION_UP) {
            // Compares by identity: sliding off the name before lifting cancels the click.
            if (pressed != null && pressed == spanAt(widget, buffer, event)) {
                pressed.onClick(widget);
            }
            clear(widget, buffer);
        } else if (action == MotionEvent.ACTION_CANCEL) {
            clear(widget, buffer);
        }
        // Returns true for every action of a gesture that started on a span, including MOVE, and
        // false otherwise.
        return passToTv ? false : true;
    }

    private void clear(TextView widget, Spannable buffer) {
        if (pressedBg != null) {
            buffer.removeSpan(pressedBg);
        }
        pressed = null;
        pressedBg = null;
        if (textBgColor != 0) {
            // Resets to 0 (transparent), not to whatever background the view had before.
            widget.setBackgroundColor(0);
        }
        Selection.removeSelection(buffer);
    }

    private static ClickableSpan spanAt(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        // Converts touch coordinates to layout coordinates: subtract the padding, add the scroll.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        // Looks up spans in a zero-length range at the touched offset; where spans overlap, the
        // first one returned wins.
        ClickableSpan[] spans = buffer.getSpans(off, off, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
