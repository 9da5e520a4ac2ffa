/*
 * Builds a SpannableString from the content and colours the first occurrence of tip in the given
 * colour, logging the inputs and the computed positions along the way.
 */
package com.nornezo.cshd.search.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.ColorInt;

import com.nornezo.cbn.common.logger.Logger;

/**
 * <p>
 * {@link TextSpanUtils}
 * 给文本传入颜色
 */
public class TextSpanUtils {

    public static SpannableString getColorSpan(String content, String tip, @ColorInt int color) {
        SpannableString colorSpan = new SpannableString(content);

        ForegroundColorSpan redSpan = new ForegroundColorSpan(color);
        Logger.d("content:" + content);
        Logger.d("tip:" + tip);

        int intStart = content.indexOf(tip);
        Logger.d("start:" + intStart);
        // tip 不在文本中时不着色
        if (intStart < 0) {
            return colorSpan;
        }
        int intEnd = intStart + tip.length();
        Logger.d("end:" + intEnd);
        // Example: content "abcde" and tip "cd" give start 2 and end 4. SPAN_INCLUSIVE_EXCLUSIVE
        // means text later inserted at index 2 takes the colour, while text inserted at index 4
        // does not.
        colorSpan.setSpan(redSpan, intStart, intEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return colorSpan;
    }
}
