/*
 * Constant ids for data-binding variables, which DataBinderMapperImpl maps back to names.
 */
package com.zenbefen.android.comp_scan;

/**
 * Binding variable ids of the scan module's layouts.
 */
public class BR {
    public static final int _all = 0;

    public static final int scanRecordsViewModel = 1;
}
