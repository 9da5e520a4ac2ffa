package com.nornezo.cbn.network.base

/**
 * 接口请求失败：statusCode 为错误码，statusDesc 为给用户看的说明
 */
class ApiException(
    val statusCode: Int,
    val statusDesc: String?,
    cause: Throwable? = null
) : Exception(statusDesc, cause)
