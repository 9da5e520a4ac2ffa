// Stand-in for J2V8's com.eclipsesource.v8.V8Value (J2V8, a native JavaScript engine, is not served; a plain
// stand-in: its native library never loads here, so no runtime and no value is ever made).
package com.eclipsesource.v8;

public abstract class V8Value {

    private boolean released;

    public void close() {
        release();
    }

    public void release() {
        released = true;
    }

    public boolean isReleased() {
        return released;
    }
}
