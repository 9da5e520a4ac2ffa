/*
 * One timing record, serialised with Gson under the names given by SerializedName. The
 * constructor's timestamp only seeds startTime; duration, the referrer fields and tag can only be
 * set after construction.
 */
package com.syvonix.lib.applet.sdk.model

import com.google.gson.annotations.SerializedName

/**
 * One performance entry of an applet (the JS side's PerformanceEntry): its type and name, when it
 * started and how long it took, and the page it belongs to. Entries of type "inner" are the
 * runtime's own and are never handed to the applet.
 */
class Performance(
    @SerializedName("entryType") val entryType: String,
    @SerializedName("name") val name: String,
    timestamp: Long? = null,
    @SerializedName("path") var path: String? = null,
    @SerializedName("pageId") var pageId: Int? = null,
    @SerializedName("traceId") var traceId: String? = null,
    @SerializedName("appId") var appId: String? = null,
    @SerializedName("size") var size: Long? = null
) {
    @SerializedName("startTime")
    var startTime: Long? = timestamp

    @SerializedName("duration")
    var duration: Long? = null

    @SerializedName("referrerPageId")
    var referrerPageId: Int? = null

    @SerializedName("referrerPath")
    var referrerPath: String? = null

    /** The time the lazily injected code took, when the page had some. */
    @SerializedName("lazyLoadTime")
    var lazyLoadTime: Double? = null

    /** Tells apart traces of the same type and name that run at once. */
    @SerializedName("tag")
    var tag: String? = null

    /**
     * A computed property with no backing field, so Gson, which works on fields, never writes it
     * out.
     */
    val isInnerEntry: Boolean
        get() = entryType == "inner"
}
