/*
 * Splits login outcomes: success gets the uid and data, failure gets a numeric code and text.
 */
package com.zenbefen.android.factory.util.thirdlib;

/** The answer to a GeYan one-click login: the GeYan uid and the SDK's data (its token), or why it failed. */
public interface GeYanLoginCallBack {
    void onSuccess(String gyUid, String data);

    void onFail(int code, String msg);
}
