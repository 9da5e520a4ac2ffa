package com.nornezo.cbn.network.base.entity

/** State of a network request */
enum class RequestStatus {
    /**
     * Initial state, before any value or error exists.
     */
    LOADING,
    SUCCESS,
    FAILED
}
