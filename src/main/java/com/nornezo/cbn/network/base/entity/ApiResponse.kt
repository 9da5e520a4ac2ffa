/*
 * Sealed base for call results whose companion factories pick the subtype: a throwable gives an
 * error result, a null body an empty one, and anything else a success.
 */
package com.nornezo.cbn.network.base.entity

sealed class ApiResponse<T> {

    companion object {

        fun <T> create(error: Throwable)
                : ApiErrorResponse<T> {
            return ApiErrorResponse(error)
        }

        fun <T> create(body: T?)
                : ApiResponse<T> {
            // This null check keeps this factory from wrapping null in ApiSuccessResponse.
            return if (body == null) {
                ApiEmptyResponse()
            } else {
                ApiSuccessResponse(body = body)
            }
        }
    }
}
