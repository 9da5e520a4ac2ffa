/*
 * Carries the throwable of a failed call as an ApiResponse subtype.
 */
package com.nornezo.cbn.network.base.entity

data class ApiErrorResponse<T>(val throwable: Throwable) : ApiResponse<T>()
