/*
 * Stand-in for libvlc-android's org.videolan.libvlc.LibVlcException: LibVLC could not be set up.
 */
package org.videolan.libvlc;

public class LibVlcException extends Exception {
    public LibVlcException() {
    }

    public LibVlcException(String message) {
        super(message);
    }
}
