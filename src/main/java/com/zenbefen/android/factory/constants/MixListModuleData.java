package com.zenbefen.android.factory.constants;

/**
 * Config keys of the mixed list modules.
 */
public class MixListModuleData {
    /** How the city picker lists cities: "1" rows with letter groups and search, "2" a grid. */
    public static final String locationListType = "attrs/locationListType";
}
