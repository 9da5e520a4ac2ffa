/*
 * An Activity that calls finish right after its base onCreate, so it closes as soon as it is
 * created.
 */
package com.zenbefen.android.lib_hogeview.support

import android.app.Activity
import android.os.Bundle

/**
 * 创建后立即结束自身的activity
 */
class FixActivityLifecycle: Activity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
    companion object{
    }
}
