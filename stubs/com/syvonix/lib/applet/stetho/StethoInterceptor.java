// Stand-in for Stetho's StethoInterceptor (shaded into the applet runtime; Chrome's devtools inspector is not
// served here): with no inspector to report to, each call goes on unchanged.
package com.syvonix.lib.applet.stetho;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class StethoInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
