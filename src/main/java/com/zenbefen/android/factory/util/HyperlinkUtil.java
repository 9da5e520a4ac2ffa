/*
 * Converts an html string into text whose links are ClickableSpans that route through
 * Go2Util.goTo. One shared instance holds the last context passed to getInstance, and
 * getClickableHtml reads it at call time, so getting the instance and building the text belong in
 * one step.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

/**
 * Post text written as html: its links become clickable words in the given colour that open the
 * link through the app's routing.
 */
public class HyperlinkUtil {
    private static HyperlinkUtil instance;
    private Context context;

    /**
     * Every call replaces the stored context, even when the instance already exists.
     */
    public static synchronized HyperlinkUtil getInstance(Context context) {
        if (instance == null) {
            instance = new HyperlinkUtil();
        }
        instance.context = context;
        return instance;
    }

    public CharSequence getClickableHtml(String html, final String linkColor) {
        Spanned spanned = Html.fromHtml(html == null ? "" : html);
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        // Captured now, so spans already built keep their context when a later getInstance
        // replaces it.
        final Context ctx = context;
        for (final URLSpan url : builder.getSpans(0, spanned.length(), URLSpan.class)) {
            int start = builder.getSpanStart(url);
            int end = builder.getSpanEnd(url);
            int flags = builder.getSpanFlags(url);
            // Each URLSpan is swapped for a ClickableSpan over the same range and with the same
            // flags, so the link text stays but clicks go through the app's routing.
            builder.removeSpan(url);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // moduleSign is empty, so an empty href opens nothing.
                    Go2Util.goTo(ctx, "", url.getURL(), "", null);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // linkColor must be a form Color.parseColor accepts, such as "#RRGGBB";
                    // otherwise it throws when the text is drawn.
                    ds.setColor(Color.parseColor(linkColor));
                    ds.setUnderlineText(false);
                }
            }, start, end, flags);
        }
        return builder;
    }
}
