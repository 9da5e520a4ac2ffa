/*
 * Host-supplied network setup: a subclass provides the socket factory and proxy selector, may
 * resolve DNS itself, and lists which network APIs it handles.
 */
package com.syvonix.lib.applet.sdk.api

import java.net.InetAddress
import java.net.ProxySelector
import javax.net.SocketFactory

public abstract class IAppletNetWorkConfigHandler {

    public open fun delegateAPIs(): List<NetWorkAPI> = listOf(
        NetWorkAPI.Request,
        NetWorkAPI.UploadFile,
        NetWorkAPI.DownloadFile,
        NetWorkAPI.ImageLoad
    )

    public abstract fun getSocketFactory(): SocketFactory

    public abstract fun getProxySelector(): ProxySelector

    public open fun getInetAddressFromDNS(hostname: String): List<InetAddress>? = null

    /**
     * Reads delegateAPIs on every check, so an override's list decides the answer.
     */
    internal fun isAPIDelegated(api: NetWorkAPI): Boolean {
        return delegateAPIs().contains(api)
    }
}
