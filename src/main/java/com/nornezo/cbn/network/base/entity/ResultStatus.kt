/*
 * Wraps the outcome of a network request as a status, an optional value and an optional
 * ApiException. The three factory methods each fix which fields are set.
 */
package com.nornezo.cbn.network.base.entity

import com.nornezo.cbn.network.base.ApiException

import java.io.Serializable

/**
 * Java serialization works only if the value and the error are serializable too.
 */
class ResultStatus<T>
constructor(
        val requestStatus: RequestStatus,
        val value: T?,
        val error: ApiException? = null
) : Serializable {

    companion object {

        /**
         * SUCCESS may still carry a null value.
         */
        fun <T> success(value: T?): ResultStatus<T> {
            return ResultStatus(
                    RequestStatus.SUCCESS,
                    value
            )
        }

        /**
         * FAILED always has a null value, and the error passed in may itself be null.
         */
        fun <T> failure(error: ApiException?): ResultStatus<T> {
            return ResultStatus(
                    RequestStatus.FAILED,
                    null,
                    error
            )
        }

        /**
         * LOADING carries neither a value nor an error.
         */
        fun <T> start(): ResultStatus<T> {
            return ResultStatus(
                    RequestStatus.LOADING,
                    null
                   )
        }
    }
}
