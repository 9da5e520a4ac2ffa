package com.syvonix.lib.applet.rest.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The base library (framework) the store serves: its version and where to download it.
 */
data class FrameworkInfo(
    @SerializedName("version") var version: String = "",
    @SerializedName("downUrl") var downUrl: String = "",
    @SerializedName("downMd5") var downMd5: String = "",
    @SerializedName("ftpkgUrl") var ftpkgUrl: String? = null,
    @SerializedName("ftpkgSha256") var ftpkgSha256: String? = null,
    @SerializedName("password") var password: String? = null,
    @SerializedName("sequence") var sequence: Int = 0
) : Serializable {
    // called by the framework tests (ac-host): the store's answer before it carried a sequence
    constructor(version: String?, downUrl: String?, downMd5: String?, ftpkgUrl: String?, ftpkgSha256: String?, password: String?) :
        this(version.orEmpty(), downUrl.orEmpty(), downMd5.orEmpty(), ftpkgUrl, ftpkgSha256, password, 0)
}
