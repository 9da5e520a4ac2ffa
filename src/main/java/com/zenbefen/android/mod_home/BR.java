/*
 * Fixed int ids for the binding variables of the home layouts; DataBinderMapperImpl maps them back
 * to their names.
 */
package com.zenbefen.android.mod_home;

/**
 * Binding variable ids of the home module's layouts.
 */
public class BR {
    public static final int _all = 0;

    public static final int homeFragmentViewModel = 1;

    public static final int homeViewModel = 2;
}
