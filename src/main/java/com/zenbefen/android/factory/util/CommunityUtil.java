package com.zenbefen.android.factory.util;

import android.text.TextUtils;

/**
 * Text helpers of the community screens.
 */
public class CommunityUtil {
    private static final String INDENT = "\u3000\u3000";

    /** The text with each paragraph (each line) begun by two full-width spaces. */
    public static String addParagraphIndent(String content) {
        if (TextUtils.isEmpty(content)) return "";
        String[] lines = content.split("\n", -1);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) sb.append('\n');
            String line = lines[i].trim();
            if (!line.isEmpty()) sb.append(INDENT).append(line);
        }
        return sb.toString();
    }
}
