/*
 * Wraps one API table entry; ApiBean's url is worked out again on each read, so changing host or
 * path changes it.
 */
package com.zenbefen.android.lib_architecture.model

/**
 * One entry of the main config's API table.
 */
class Api {
    var api: ApiBean? = null
}

class ApiBean {
    var host: String = ""
    var path: String = ""
    var method: String? = null

    /** The address: the host joined with the path. */
    val url: String
        get() = com.zenbefen.android.lib_architecture.util.FunctionUtils.joinUrlPath(host, path)
}
