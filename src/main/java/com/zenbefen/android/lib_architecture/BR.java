/*
 * Constant ids for binding variables, used as keys by DataBinderMapperImpl.
 */
package com.zenbefen.android.lib_architecture;

/**
 * Binding variable ids (the numbering the app's data binding uses, see hmas.DataBinderMapperImpl).
 */
public class BR {
    /**
     * Id 0 is data binding's id for all properties at once.
     */
    public static final int _all = 0;
    public static final int guidePage = 1;
    public static final int homeFragmentViewModel = 2;
    public static final int homeViewModel = 3;
    public static final int imageUrl = 4;
    public static final int newVersion = 5;
    public static final int pagName = 6;
    public static final int scanRecordsViewModel = 7;
    public static final int skipText = 8;
}
