/*
 * A callback that hands a result of type T to onSuccess.
 */
package com.nornezo.cshd.net.listener;

public interface OnSuccessListener<T> {
    void onSuccess(T t);
}
