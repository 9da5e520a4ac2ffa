package com.syvonix.lib.applet.rest.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One sub-package of an applet.
 */
data class Package(
    @SerializedName("name") var name: String? = null,
    @SerializedName("root") var root: String? = null,
    @SerializedName("filename") var filename: String? = null,
    @SerializedName("fileUrl") var fileUrl: String? = null,
    @SerializedName("fileMd5") var fileMd5: String? = null,
    @SerializedName("ftpkgUrl") var ftpkgUrl: String? = null,
    @SerializedName("ftpkgSha256") var ftpkgSha256: String? = null,
    @SerializedName("independent") var independent: Boolean = false,
    @SerializedName("pages") var pages: List<String>? = null
) : Serializable {

    /** The package's zip password when the host's local interface gave one (unset: the default one). */
    var password: String? = null
}
