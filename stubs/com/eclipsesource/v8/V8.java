// Stand-in for J2V8's com.eclipsesource.v8.V8 (J2V8 is not served; a plain stand-in). J2V8 runs on its native
// library, which does not load on this host, so creating a runtime fails as J2V8 fails without it.
package com.eclipsesource.v8;

public class V8 extends V8Object {

    private V8() {
    }

    public static boolean isLoaded() {
        return false;
    }

    /** Fails: the J2V8 native library is not loaded on this host. */
    public static V8 createV8Runtime() {
        throw new IllegalStateException("J2V8 native library not loaded");
    }

    /** Fails: the J2V8 native library at soPath does not load on this host. */
    public static V8 createV8RuntimeForSyvonix(String globalAlias, String soPath) {
        throw new IllegalStateException("J2V8 native library not loaded: " + soPath);
    }

    public void release(boolean reportMemoryLeaks) {
        release();
    }
}
