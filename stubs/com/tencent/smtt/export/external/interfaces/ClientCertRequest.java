// Stand-in for Tencent X5 (TBS) ClientCertRequest (X5 is not served; a plain stand-in: no X5 core is ever installed, so X5 runs
// on the system WebView as it does on a device without the core).
package com.tencent.smtt.export.external.interfaces;

import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public interface ClientCertRequest {
    String[] getKeyTypes();

    Principal[] getPrincipals();

    String getHost();

    int getPort();

    void proceed(PrivateKey privateKey, X509Certificate[] chain);

    void ignore();

    void cancel();
}
