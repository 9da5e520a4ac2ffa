// Stand-in for Tencent X5 (TBS) SslError (X5 is not served; a plain stand-in: no X5 core is ever installed, so X5 runs
// on the system WebView as it does on a device without the core).
package com.tencent.smtt.export.external.interfaces;

import android.net.http.SslCertificate;

public interface SslError {
    SslCertificate getCertificate();

    int getPrimaryError();

    String getUrl();
}
