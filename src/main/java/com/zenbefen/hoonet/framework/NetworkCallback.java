/*
 * Per-request listener: getMapper is annotated NonNull, so an implementation must supply a Mapper,
 * and onSuccess or onFailure then receives the mapped result.
 */
package com.zenbefen.hoonet.framework;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.http.Mapper;

/**
 * Answer of one request: the body text is turned into T by the mapper, then handed to onSuccess
 * (HTTP success) or onFailure (any other status; null when nothing came back).
 */
public interface NetworkCallback<T> {
    void onSuccess(T data);

    void onFailure(@Nullable T data);

    @NonNull
    Mapper<String, T> getMapper();
}
