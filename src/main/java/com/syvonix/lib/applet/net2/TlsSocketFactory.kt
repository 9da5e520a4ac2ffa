/*
 * An SSLSocketFactory that delegates every call to the socket factory of a TLS SSLContext built
 * with the platform's default key managers, trust managers and random source. Each createSocket
 * overload passes its new socket through configureSocket, the one place where sockets could be
 * adjusted before use.
 */
package com.syvonix.lib.applet.net2

import java.io.IOException
import java.net.InetAddress
import java.net.Socket
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory

class TlsSocketFactory @Throws(KeyManagementException::class, NoSuchAlgorithmException::class) constructor() :
    SSLSocketFactory() {
    private val enabledProtocols = arrayOf("TLSv1.2")
    private val delegate: SSLSocketFactory

    init {
        val sc = SSLContext.getInstance("TLS").also {
            // Passing null key managers, trust managers and random source makes the SSLContext use
            // the installed defaults, so certificates are checked by the platform's default trust
            // managers.
            it.init(null, null, null)
        }
        delegate = sc.socketFactory
    }

    @Throws(IOException::class)
    override fun createSocket(
        s: Socket,
        host: String,
        port: Int,
        autoClose: Boolean
    ): Socket {
        // This overload layers TLS over an already connected socket, such as one opened through a
        // proxy. autoClose decides whether closing the TLS socket also closes s.
        return configureSocket(delegate.createSocket(s, host, port, autoClose))
    }

    @Throws(IOException::class)
    override fun createSocket(host: String, port: Int): Socket {
        return configureSocket(delegate.createSocket(host, port))
    }

    @Throws(IOException::class)
    override fun createSocket(
        host: String,
        port: Int,
        localHost: InetAddress,
        localPort: Int
    ): Socket {
        return configureSocket(delegate.createSocket(host, port, localHost, localPort))
    }

    @Throws(IOException::class)
    override fun createSocket(host: InetAddress, port: Int): Socket {
        return configureSocket(delegate.createSocket(host, port))
    }

    @Throws(IOException::class)
    override fun createSocket(
        address: InetAddress,
        port: Int,
        localAddress: InetAddress,
        localPort: Int
    ): Socket {
        return configureSocket(delegate.createSocket(address, port, localAddress, localPort))
    }

    override fun getDefaultCipherSuites(): Array<String> {
        return delegate.defaultCipherSuites
    }

    override fun getSupportedCipherSuites(): Array<String> {
        return delegate.supportedCipherSuites
    }

    /**
     * Returns the socket unchanged; no protocols are forced on it.
     */
    private fun configureSocket(s: Socket): Socket {
        return s
    }

    companion object
}
