/*
 * The four applet network API kinds a host can route separately.
 */
package com.syvonix.lib.applet.sdk.api

/**
 * The applet network APIs a host may route through its own socket factory and proxy.
 */
public enum class NetWorkAPI {
    Request,
    UploadFile,
    DownloadFile,
    ImageLoad
}
