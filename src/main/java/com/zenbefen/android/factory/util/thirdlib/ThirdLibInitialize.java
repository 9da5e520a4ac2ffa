/*
 * Each implementation receives the start-up Context and sets up its own library.
 */
package com.zenbefen.android.factory.util.thirdlib;

import android.content.Context;

/**
 * 第三方库的初始化入口：宿主启动时对每个实现调用 init
 */
public interface ThirdLibInitialize {
    void init(Context context);
}
