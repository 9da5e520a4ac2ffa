package com.nornezo.cshd;

import android.content.Context;

import androidx.startup.Initializer;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动时初始化视频模块（LoadSir 状态页、工具类、统计），与宿主的其它 startup 初始化一同登记在清单中
 */
public class WSInitializer implements Initializer<Boolean> {

    @Override
    public Boolean create(Context context) {
        WSConfig.init(context);
        return true;
    }

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return new ArrayList<>();
    }
}
