/*
 * Only a holder for the nested page enum; the class has no members of its own.
 */
package com.zenbefen.android.statistics.util;

/**
 * Names the event tracking gives the app's pages.
 */
public class EventTrackNameUtil {

    /** The page an event happened on. */
    public enum EventTrackPageTag {
        detail, login, bindPhone
    }
}
