// Stand-in for the chinaums unified pay SDK's com.chinaums.pppay.unify.SocketFactory (not served): the SSL socket
// factory its HTTP client uses, built on the given trust store (this one checks certificates as its base class does).
package com.chinaums.pppay.unify;

import java.security.KeyStore;

public class SocketFactory extends org.apache.http.conn.ssl.SSLSocketFactory {
    public SocketFactory(KeyStore truststore) throws Exception {
        super(truststore);
    }
}
