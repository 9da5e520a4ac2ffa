/*
 * Builds styled text for TextViews. setIdentification puts white-on-colour badges before a title,
 * with mark adding each badge, its spans and a space. addColor colours a range, showNoTheme gives
 * a grey placeholder, and addDrawable places an image at a clamped position.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.Spannable;
import android.graphics.drawable.Drawable;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Titles with coloured marks in front (picture, video, essence, hot, top) and texts with a coloured
 * part.
 */
public class SpannableStringUtil {

    /**
     * Badges always come in the order top, hot, essence, video, image. With only ifTop and
     * ifShowImage set, the text reads "顶 图 " and then the title. A null textView returns before
     * anything is built.
     */
    public static void setIdentification(Context context, TextView textView, String title, boolean ifShowImage,
                                         boolean ifShowVideo, boolean ifEssence, boolean ifHot, boolean ifTop) {
        if (textView == null) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (ifTop) {
            mark(builder, "顶", 0xFFF34242);
        }
        if (ifHot) {
            mark(builder, "热", 0xFFFF6600);
        }
        if (ifEssence) {
            mark(builder, "精", 0xFF3397FF);
        }
        if (ifShowVideo) {
            mark(builder, "视频", 0xFF17B26A);
        }
        if (ifShowImage) {
            mark(builder, "图", 0xFF999999);
        }
        // A null title leaves only the badges.
        builder.append(title == null ? "" : title);
        textView.setText(builder);
    }

    /**
     * The start is taken before the append, so both spans cover exactly the badge. The space is
     * added after setSpan, and EXCLUSIVE_EXCLUSIVE keeps it unstyled. For example, "热" on an empty
     * builder is spanned over 0..1 and leaves a length of 2.
     */
    private static void mark(SpannableStringBuilder builder, String text, int color) {
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new BackgroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.WHITE), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(" ");
    }

    /** The text with the characters from start to end in the colour. */
    public static SpannableString addColor(Context context, String text, int start, int end, int color) {
        SpannableString string = new SpannableString(text);
        // setSpan rejects a range outside the text, so callers must keep 0 <= start <= end <=
        // text.length().
        string.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }

    /** The grey "无主题" shown for an entry without a title. */
    public static SpannableString showNoTheme(Context context) {
        SpannableString string = new SpannableString("无主题");
        string.setSpan(new ForegroundColorSpan(Color.GRAY), 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }

    /** The text with the drawable put in at the given place (the text runs on after it). */
    public static SpannableString addDrawable(Context context, String text, int start, Drawable drawable) {
        String source = text == null ? "" : text;
        // The insertion point is clamped into 0..length: -3 inserts at the front, and 99 on "abc"
        // inserts at 3.
        int at = Math.max(0, Math.min(start, source.length()));
        // U+FFFC takes the one position the ImageSpan draws over. Later characters shift right by
        // one.
        SpannableString spannable = new SpannableString(source.substring(0, at) + "\uFFFC" + source.substring(at));
        if (drawable != null) {
            spannable.setSpan(new android.text.style.ImageSpan(drawable), at, at + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
