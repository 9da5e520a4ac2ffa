/*
 * Stand-in for libvlc-android's org.videolan.vlc.Util: hands out the one LibVLC (see the LibVLC
 * stand-in: no native decoder).
 */
package org.videolan.vlc;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;

public class Util {
    public static LibVLC getLibVlcInstance() throws LibVlcException {
        return LibVLC.getInstance();
    }
}
