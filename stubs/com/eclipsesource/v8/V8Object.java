// Stand-in for J2V8's com.eclipsesource.v8.V8Object (J2V8 is not served; a plain stand-in: without the native
// library no object is ever made).
package com.eclipsesource.v8;

public class V8Object extends V8Value {

    protected V8Object() {
    }
}
