/*
 * Gson fills this envelope from the store's JSON; isOk compares errcode exactly, so a null errcode
 * is not OK.
 */
package com.syvonix.lib.applet.rest.model

import com.google.gson.annotations.SerializedName

/**
 * The store's answer envelope: an error code and text, the data, and the hash of the answer.
 */
data class ApiResponse<T>(
    @SerializedName("errcode") val errcode: String? = null,
    @SerializedName("error") val error: String? = null,
    @SerializedName("data") val data: T? = null,
    @SerializedName("hashcode") val hashcode: String? = null
) {
    // called by NetDiskManager (ac-host)
    /** The store answered "OK". */
    fun isOk(): Boolean = errcode == "OK"

    /**
     * Never null: a missing error text reads as an empty string.
     */
    val errMsg: String
        get() = error.orEmpty()
}
