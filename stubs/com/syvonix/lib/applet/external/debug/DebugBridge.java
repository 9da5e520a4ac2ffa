// Stand-in for the J2V8 remote debugger's DebugBridge (an engine piece, a plain stand-in): its native library
// does not load on this host, so the class fails to initialise as it does on a device without the debugger.
package com.syvonix.lib.applet.external.debug;

public final class DebugBridge {

    public static final String VERSION;

    static {
        System.loadLibrary("j2v8debugger");
        VERSION = "";
    }

    private DebugBridge() {
    }
}
