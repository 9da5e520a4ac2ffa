/*
 * Callback that receives converted theatre items, or a failure code with a message.
 */
package com.zenbefen.android.factory.utils;

import com.zenbefen.android.factory.bean.TheatreBean;

import java.util.List;

public interface OnDataResult {

    void onDataResult(List<TheatreBean> list);

    void onFail(int code, String msg);
}
