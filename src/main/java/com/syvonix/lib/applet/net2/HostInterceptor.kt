/*
 * Verifies TLS hostnames and adds certificate pinning for hosts whose certificate is stored by the
 * domain certificate checker. If there is no peer chain, or the host is neither configured for the
 * applet nor pinned, the standard OkHttp hostname check decides. Otherwise the stored certificate
 * is parsed, checked for expiry and hostname, and then must equal one of the peer's certificates.
 * Failures are reported through the optional VerifyCallback.
 */
package com.syvonix.lib.applet.net2

import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.db.entity.DomainCrt
import okhttp3.internal.tls.OkHostnameVerifier
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.utils.Base64Codec
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSession
import javax.security.cert.X509Certificate

class HostInterceptor(
    private val host: Host,
    private val callback: VerifyCallback? = null
) : HostnameVerifier {

    /**
     * Whether [hostname] is one of the domains configured for the applet.
     */
    private fun isConfiguredDomain(hostname: String?): Boolean {
        if (hostname.isNullOrBlank()) {
            return false
        }
        val appConfig: AppConfig? = host.appConfigOrNull
        return appConfig?.domains?.find { it == hostname } != null
    }

    override fun verify(hostname: String?, session: SSLSession?): Boolean {
        val peerCertificates = try {
            // An unverified peer yields null here, so the standard check decides.
            session?.peerCertificateChain
        } catch (e: SSLPeerUnverifiedException) {
            null
        }
        if (peerCertificates.isNullOrEmpty()) {
            return defaultVerify(hostname, session)
        }
        val checker = host.finContext.domainCrtChecker
        val crt = checker?.findCrt(hostname)
        val hostExist = isConfiguredDomain(hostname)
        // A configured domain that lacks a checker or a stored certificate is rejected, while an
        // unconfigured domain that has a stored certificate is still pinned.
        when {
            !hostExist -> if (checker == null || crt == null) {
                return defaultVerify(hostname, session)
            }
            checker == null -> {
                callback?.onVerifyFailed()
                return false
            }
            crt == null -> {
                callback?.onVerifyFailed()
                return false
            }
        }
        val certificate = toX509Certificate(crt)
        if (certificate == null) {
            callback?.onVerifyFailed()
            return false
        }
        val result = checkCertificate(hostname, crt, certificate, hostExist)
        if (result == null) {
            val matched = peerCertificates.any { Base64Codec.certificateMatches(certificate, it) }
            if (!matched) {
                callback?.onVerifyFailed()
            }
            return matched
        }
        // A non-null verdict is final when it is false. True comes only from an expired
        // certificate on an unconfigured domain, which then still has to pass the default hostname
        // check.
        return result && defaultVerify(hostname, session)
    }

    private fun defaultVerify(hostname: String?, session: SSLSession?): Boolean {
        if (hostname == null || session == null) {
            return false
        }
        return OkHostnameVerifier.INSTANCE.verify(hostname, session)
    }

    private fun toX509Certificate(crt: DomainCrt): java.security.cert.X509Certificate? {
        val checker = host.finContext.domainCrtChecker
        return Base64Codec.parseCertificate(checker?.getCrtStream(crt))
    }

    /**
     * Returns a final verdict, or null when the peer chain still has to be matched.
     */
    private fun checkCertificate(
        hostname: String?,
        crt: DomainCrt,
        certificate: java.security.cert.X509Certificate,
        exist: Boolean
    ): Boolean? {
        when {
            crt.expired -> {
                callback?.onCertificateExpired()
                // An expired certificate rejects a configured domain, but lets an unconfigured one
                // go on to the default check in verify.
                return !exist
            }
            !OkHostnameVerifier.INSTANCE.verify(hostname, certificate) -> {
                callback?.onVerifyFailed()
                return false
            }
        }
        return null
    }

    interface VerifyCallback {
        fun onCertificateExpired()
        fun onVerifyFailed()
    }
}
