/*
 * Stand-in for libvlc-android's org.videolan.vlc.Util: hands out the one LibVLC (see the LibVLC
 * stand-in: no native decoder).
 */
package org.videolan.vlc;

import java.util.Locale;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;

public class Util {
    public static LibVLC getLibVlcInstance() throws LibVlcException {
        return LibVLC.getInstance();
    }

    /** A time as [h:]m:ss, e.g. 3723000 ms as 1:02:03 and 65000 ms as 1:05; negative times keep a "-". */
    public static String millisToString(long millis) {
        boolean negative = millis < 0;
        long seconds = Math.abs(millis) / 1000;
        long hours = seconds / 3600;
        String time = hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%d:%02d", seconds / 60 % 60, seconds % 60);
        return (negative ? "-" : "") + time;
    }
}
