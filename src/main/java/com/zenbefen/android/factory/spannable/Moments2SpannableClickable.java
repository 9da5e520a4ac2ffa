/*
 * Abstract span; subclasses still have to supply onClick, which stays abstract from ClickableSpan.
 */
package com.zenbefen.android.factory.spannable;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable name in a moments comment or praise line: drawn in the given colour, not underlined;
 * the caller says what a click does.
 */
public abstract class Moments2SpannableClickable extends ClickableSpan {
    private final int textColor;

    public Moments2SpannableClickable(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super sets the link colour and underline first, and both are overridden after it, so
        // this order matters.
        super.updateDrawState(ds);
        ds.setColor(textColor);
        ds.setUnderlineText(false);
    }
}
