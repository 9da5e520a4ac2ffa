/*
 * Integer ids for binding variables; item's id is the one setVariable matches.
 */
package com.zenbefen.android.lib_hogeview;

/**
 * Binding variable ids of the view library's layouts.
 */
public class BR {
    public static final int _all = 0;

    public static final int item = 1;
}
