/*
 * Converts Han characters to Latin and then to plain ASCII with one ICU transliterator, created on
 * first use and shared by all callers. The method is synchronized so that concurrent callers never
 * use that shared instance at the same time.
 */
package com.zenbefen.android.util;

import android.icu.text.Transliterator;

/**
 * Chinese characters spelled in pinyin.
 */
public class PinyinUtils {
    private static Transliterator transliterator;

    /** The text in upper-case pinyin without tones or spaces ("张三" gives "ZHANGSAN"); other characters stay as they are. */
    public static synchronized String ccs2Pinyin(String ccs) {
        if (ccs == null) return "";
        if (transliterator == null) transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        return transliterator.transliterate(ccs).replace(" ", "").toUpperCase();
    }
}
