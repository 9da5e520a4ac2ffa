/*
 * Three steps of a certificate check used together: decode the stored Base64 text, read the bytes
 * as a stream into an X509Certificate, then compare it with what the peer sent. The parse and
 * compare steps report failure as null or false rather than throwing, while decode lets Base64's
 * own error through.
 */
package com.syvonix.lib.applet.utils

import android.util.Base64
import java.io.InputStream
import java.security.cert.Certificate
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

/**
 * The Base64 and X.509 work of the domain certificate check: decoding a stored certificate,
 * reading it as X.509, and telling whether a peer presented that same certificate.
 */
object Base64Codec {

    @JvmStatic
    fun decode(text: String): ByteArray = Base64.decode(text, Base64.DEFAULT)

    /** The X.509 certificate in [stream], null when there is none or it cannot be read. */
    @JvmStatic
    fun parseCertificate(stream: InputStream?): X509Certificate? {
        if (stream == null) return null
        return try {
            // use closes the stream either way, and a certificate that is not X.509 gives null
            // through the safe cast.
            stream.use { CertificateFactory.getInstance("X.509").generateCertificate(it) as? X509Certificate }
        } catch (e: Exception) {
            null
        }
    }

    /** Whether [peer] is the same certificate as [certificate] (same encoded bytes). */
    @JvmStatic
    fun certificateMatches(certificate: X509Certificate, peer: Certificate): Boolean =
        try {
            // The full DER encodings are compared, so any differing byte gives false, even for a
            // renewed certificate with the same key.
            certificate.encoded.contentEquals(peer.encoded)
        } catch (e: Exception) {
            false
        }

    /** The same for a peer certificate of the old javax API (SSLSession.getPeerCertificateChain). */
    @JvmStatic
    fun certificateMatches(certificate: X509Certificate, peer: javax.security.cert.Certificate): Boolean =
        try {
            certificate.encoded.contentEquals(peer.encoded)
        } catch (e: Exception) {
            false
        }
}
