// Stand-in for J2V8's com.eclipsesource.v8.utils.V8Runnable: work run with a runtime.
package com.eclipsesource.v8.utils;

import com.eclipsesource.v8.V8;

public interface V8Runnable {
    void run(V8 runtime);
}
