/*
 * One lazily created instance, shared by all callers, holds the ICU transliterator.
 */
package com.zenbefen.android.factory.util;

import android.icu.text.Transliterator;

/**
 * Spells Chinese text in pinyin without tones or spaces ("北京" is "beijing"), for sorting and
 * searching city names by their letters.
 */
public class CharacterParser {
    private static CharacterParser instance;
    /**
     * Han-Latin spells the characters in pinyin with tone marks, and Latin-ASCII then strips the
     * marks.
     */
    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static synchronized CharacterParser getInstance() {
        if (instance == null) instance = new CharacterParser();
        return instance;
    }

    public String getSelling(String chs) {
        if (chs == null) return "";
        // Null gives empty text. Spaces the transform leaves between syllables are removed.
        return transliterator.transliterate(chs).replace(" ", "");
    }
}
