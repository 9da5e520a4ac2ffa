/*
 * Lets OkHttp reach abstract-namespace local sockets by name. buildUrl puts the socket name in the
 * url's host, and OkHttp passes that host to lookup. lookup returns a loopback address carrying
 * the same name, without any resolving. On connect, the factory's sockets then open the local
 * socket named by that host instead of making a TCP connection, and ports are never used.
 */
package com.syvonix.lib.applet.remotedebug

import android.net.LocalSocket
import android.net.LocalSocketAddress
import okhttp3.Dns
import okhttp3.HttpUrl
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketAddress
import javax.net.SocketFactory

/**
 * Reaches this device's local devtools sockets (abstract-namespace local sockets such as
 * webview_devtools_remote_<pid>) over HTTP and WebSocket: the url's host names the local socket,
 * [lookup] resolves it to a loopback address that keeps the name, and the sockets made here connect
 * to the local socket of that name.
 */
internal class CalendarProvider : SocketFactory(), Dns {

    /** The url of [schema] (json, devtools, inspector) on the local socket [socketName], then [type] and [id]. */
    fun buildUrl(socketName: String, schema: String, type: String?, id: String?): HttpUrl {
        // Example: socket webview_devtools_remote_42, schema json, type list and no id give the
        // path /json/list on that host.
        val builder = HttpUrl.Builder().scheme("http").host(socketName).addPathSegment(schema)
        type?.let { builder.addPathSegment(it) }
        id?.let { builder.addPathSegment(it) }
        return builder.build()
    }

    /**
     * getByAddress stores the given name with the address, so hostName later returns it without a
     * reverse lookup.
     */
    override fun lookup(hostname: String): List<InetAddress> =
        listOf(InetAddress.getByAddress(hostname, byteArrayOf(127, 0, 0, 1)))

    override fun createSocket(): Socket = LocalBackedSocket()

    /**
     * An unresolved address has no InetAddress, so connect falls back to its host string.
     */
    override fun createSocket(host: String, port: Int): Socket =
        LocalBackedSocket().also { it.connect(InetSocketAddress.createUnresolved(host, port)) }

    override fun createSocket(host: String, port: Int, localHost: InetAddress?, localPort: Int): Socket =
        createSocket(host, port)

    override fun createSocket(host: InetAddress, port: Int): Socket =
        LocalBackedSocket().also { it.connect(InetSocketAddress(host, port)) }

    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress?, localPort: Int): Socket =
        createSocket(address, port)

    /** A socket whose stream is the local socket named by the host it connects to. */
    private class LocalBackedSocket : Socket() {
        private val localSocket = LocalSocket()
        private var connected = false
        private var closed = false

        override fun connect(endpoint: SocketAddress?, timeout: Int) {
            val address = endpoint as InetSocketAddress
            // Both routes yield the url's host, which is the socket name.
            val name = address.address?.hostName ?: address.hostString
            // ABSTRACT means the name is not a file path.
            localSocket.connect(LocalSocketAddress(name, LocalSocketAddress.Namespace.ABSTRACT))
            connected = true
        }

        override fun connect(endpoint: SocketAddress?) = connect(endpoint, 0)

        override fun getInputStream(): InputStream = localSocket.inputStream

        override fun getOutputStream(): OutputStream = localSocket.outputStream

        override fun isConnected(): Boolean = connected

        override fun isClosed(): Boolean = closed

        override fun setSoTimeout(timeout: Int) {
            localSocket.soTimeout = timeout
        }

        override fun getSoTimeout(): Int = localSocket.soTimeout

        override fun close() {
            // closed is set before closing, so isClosed is true even if closing throws.
            closed = true
            localSocket.close()
        }

        override fun shutdownInput() = localSocket.shutdownInput()

        override fun shutdownOutput() = localSocket.shutdownOutput()
    }
}
