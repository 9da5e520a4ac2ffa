/*
 * Android runtime permissions, grouped as string arrays so a screen can ask for a related pair
 * (fine and coarse location, calendar read and write) in one request.
 */
package com.zenbefen.android.factory.util.permission;

import android.Manifest;

/**
 * The runtime permissions the factory screens ask for, by group.
 */
public class Permission {
    public static final class Group {
        public static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        public static final String[] CALENDAR = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
    }
}
