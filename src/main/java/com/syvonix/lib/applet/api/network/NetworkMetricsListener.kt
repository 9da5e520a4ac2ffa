/*
 * Collects timestamps, peer address and byte counts from OkHttp call events into mutable fields,
 * and turns them into a flat metrics map on request. OkHttp fires the callbacks in call order, and
 * each callback stores its own field. getMetrics then reads whatever has been stored, deriving
 * round-trip time and throughput from those values. No field is ever reset, so one instance
 * describes one call; a reused instance keeps earlier values in any field a later call does not
 * overwrite.
 */
package com.syvonix.lib.applet.api.network

import android.content.Context
import com.syvonix.lib.applet.modules.common.NetworkUtils
import okhttp3.Call
import okhttp3.EventListener as CallEventListener
import okhttp3.Handshake
import java.io.IOException
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy

class NetworkMetricsListener : CallEventListener() {

    /**
     * Timestamps are wall-clock milliseconds; a field stays 0 when its event never fires, for
     * example secure-connect fields on plain HTTP.
     */
    private var fetchStart: Long = 0
    private var domainLookUpStart: Long = 0
    private var domainLookUpEnd: Long = 0
    private var connectStart: Long = 0
    private var connectEnd: Long = 0
    private var secureConnectStart: Long = 0
    private var secureConnectEnd: Long = 0
    private var requestStart: Long = 0
    private var requestEnd: Long = 0
    private var responseStart: Long = 0
    private var responseEnd: Long = 0

    private var rtt: Long = 0
    private var port: Int = 0
    private var socketReused: Boolean = false
    private var requestBodyBytes: Long = 0
    private var requestHeaderBytes: Long = 0
    private var responseBodyBytes: Long = 0
    private var responseHeaderBytes: Long = 0
    private var peerIp: String = ""
    private var protocol: String = "unknown"

    override fun callEnd(call: Call) {
    }

    override fun callFailed(call: Call, ioe: IOException) {
    }

    /**
     * The call start also serves as the DNS and request start, so later durations are measured
     * from the moment the call began.
     */
    override fun callStart(call: Call) {
        val now = System.currentTimeMillis()
        fetchStart = now
        domainLookUpStart = now
        requestStart = now
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        domainLookUpEnd = System.currentTimeMillis()
    }

    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        connectStart = System.currentTimeMillis()
        // An unresolved socket address has no InetAddress, which leaves the IP empty.
        peerIp = inetSocketAddress.address?.hostAddress ?: ""
        port = inetSocketAddress.port
    }

    override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) {
        connectEnd = System.currentTimeMillis()
        this.protocol = protocol?.toString() ?: "unknown"
    }

    override fun secureConnectStart(call: Call) {
        secureConnectStart = System.currentTimeMillis()
    }

    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
        secureConnectEnd = System.currentTimeMillis()
    }

    override fun requestBodyEnd(call: Call, byteCount: Long) {
        requestBodyBytes = byteCount
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
        requestHeaderBytes = request.headers().byteCount()
    }

    override fun responseHeadersStart(call: Call) {
        responseStart = System.currentTimeMillis()
        // The round trip spans everything from call start to the first response header, including
        // DNS, connect and TLS: a start at 1000 and headers at 1250 give 250.
        rtt = responseStart - requestStart
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        responseEnd = System.currentTimeMillis()
        // requestEnd is not taken from a request event but set to the time the response headers
        // finished.
        requestEnd = responseEnd
        responseHeaderBytes = response.headers().byteCount()
    }

    override fun responseBodyStart(call: Call) {

    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        responseBodyBytes = byteCount
    }

    /**
     * The single rtt value fills all three RTT keys, and each byte total adds header bytes to body
     * bytes.
     */
    fun getMetrics(context: Context): Map<String, Any> = hashMapOf(
        "fetchStart" to fetchStart,
        "domainLookUpStart" to domainLookUpStart,
        "domainLookUpEnd" to domainLookUpEnd,
        "connectStart" to connectStart,
        "connectEnd" to connectEnd,
        "SSLconnectionStart" to secureConnectStart,
        "SSLconnectionEnd" to secureConnectEnd,
        "requestStart" to requestStart,
        "requestEnd" to requestEnd,
        "responseStart" to responseStart,
        "responseEnd" to responseEnd,
        "rtt" to rtt,
        "estimate_nettype" to networkType(context),
        "httpRttEstimate" to rtt,
        "transportRttEstimate" to rtt,
        "downstreamThroughputKbpsEstimate" to downstreamThroughputKbps(),
        "throughputKbps" to throughputKbps(),
        "peerIP" to peerIp,
        "port" to port,
        "socketReused" to socketReused,
        "sendBytesCount" to requestBodyBytes + requestHeaderBytes,
        "receivedBytedCount" to responseBodyBytes + responseHeaderBytes,
        "protocol" to protocol,
        "usingHighPerformanceMode" to false
    )

    // Maps the reported connection type to a numeric code; wifi, 5g and anything else become 6.
    private fun networkType(context: Context): Int {
        // A null network type is treated as "none" and reported as 1.
        val type = NetworkUtils.getNetworkType(context) ?: "none"
        return when (type) {
            "unknown" -> 0
            "none" -> 1
            "2g" -> 3
            "3g" -> 4
            "4g" -> 5
            else -> 6
        }
    }

    /**
     * The 8 * bytes / 1024 step uses integer division before dividing by seconds. For example,
     * 20480 bytes over 500 ms gives 160 / 0.5 = 320. If both timestamps are equal, the double
     * division yields Infinity, which toLong turns into Long.MAX_VALUE.
     */
    private fun downstreamThroughputKbps() = (8 * (responseBodyBytes + responseHeaderBytes) / 1024 / ((responseEnd - responseStart) / 1000.0)).toLong()

    /**
     * Counts bytes in both directions over the whole span from call start to the end of the
     * response headers, computed the same way as the downstream figure.
     */
    private fun throughputKbps() = (8 * (requestBodyBytes + requestHeaderBytes + responseBodyBytes + responseHeaderBytes) / 1024 / ((responseEnd - requestStart) / 1000.0)).toLong()
}
