// Stand-in for J2V8's com.eclipsesource.v8.V8 (J2V8 is not served; a plain stand-in). J2V8 runs on its native
// library, which does not load on this host, so creating a runtime fails as J2V8 fails without it.
package com.eclipsesource.v8;

import com.eclipsesource.v8.utils.V8Runnable;
import java.util.ArrayList;
import java.util.List;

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

    private final List<V8Runnable> releaseHandlers = new ArrayList<>();

    /** Runs handler with this runtime when it is released. */
    public void addReleaseHandler(V8Runnable handler) {
        releaseHandlers.add(handler);
    }

    /**
     * Handlers rerun on each call; J2V8 returns early once released.
     */
    @Override
    public void release() {
        for (V8Runnable handler : releaseHandlers) {
            handler.run(this);
        }
        super.release();
    }

    /**
     * reportMemoryLeaks is ignored; J2V8 throws if objects stay unreleased.
     */
    public void release(boolean reportMemoryLeaks) {
        release();
    }
}
