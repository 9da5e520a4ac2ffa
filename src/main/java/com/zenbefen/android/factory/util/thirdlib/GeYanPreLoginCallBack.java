/*
 * Same split as the login callback, except that success carries only the SDK's message text.
 */
package com.zenbefen.android.factory.util.thirdlib;

/** The answer to a GeYan pre-login: the SDK's message (a JSON text with the masked number) or why it failed. */
public interface GeYanPreLoginCallBack {
    void onSuccess(String msg);

    void onFail(int code, String msg);
}
