/*
 * Comparator over SortModel index letters, with special handling for "@" and "#".
 */
package com.zenbefen.android.factory.sort;

import java.util.Comparator;

/**
 * Orders entries by their index letter, A to Z, with "#" (no letter) last and "@" first.
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        // A missing letter is treated as "#", so it sorts last.
        String a = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
        String b = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
        // Worked cases: "@" against "#" gives -1 and "#" against "#" gives 0. Anything else falls
        // to plain String order, so "B" comes before "C".
        if (a.equals("@") || b.equals("#")) {
            return a.equals(b) ? 0 : -1;
        } else if (a.equals("#") || b.equals("@")) {
            return 1;
        }
        return a.compareTo(b);
    }
}
