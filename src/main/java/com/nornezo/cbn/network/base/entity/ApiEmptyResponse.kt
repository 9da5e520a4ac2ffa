/*
 * Marks a result with no body; ApiResponse.create returns it for null.
 */
package com.nornezo.cbn.network.base.entity

class ApiEmptyResponse<T> : ApiResponse<T>()
