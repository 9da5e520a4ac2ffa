/*
 * Formats community post text with paragraph indents, and reports a new post to the third-party
 * statistics keyed by its forum title.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.CommunityNoteDetailBean;

/**
 * Text helpers of the community screens, and the count of a new post for the analytics.
 */
public class CommunityUtil {
    private static final String INDENT = "\u3000\u3000";

    /** The text with each paragraph (each line) begun by two full-width spaces. */
    public static String addParagraphIndent(String content) {
        if (TextUtils.isEmpty(content)) return "";
        // The -1 limit keeps trailing empty lines. So "a\n\n  b \n" splits into a, empty, '  b '
        // and empty, and comes back as indent+a, a blank line, indent+b and a final newline. Blank
        // lines get no indent.
        String[] lines = content.split("\n", -1);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) sb.append('\n');
            String line = lines[i].trim();
            if (!line.isEmpty()) sb.append(INDENT).append(line);
        }
        return sb.toString();
    }

    /** Counts a new post (event "bbs_post", as the member credit names it) under its plate's title. */
    public static void postStatistics(Context context, CommunityNoteDetailBean bean) {
        // A null bean sends no event.
        if (bean == null) {
            return;
        }
        ThirdStatisticsUtil.onEventMAgent(context, "bbs_post", bean.getForum_title());
    }
}
