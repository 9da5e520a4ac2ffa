/*
 * Wraps a body; ApiResponse.create builds it when the given body is non-null.
 */
package com.nornezo.cbn.network.base.entity

data class ApiSuccessResponse<T>(val body: T) : ApiResponse<T>()
