/*
 * Wraps a view's click so the caller's block runs only behind the file-private isLogin check,
 * replacing any click listener already set on the view.
 */
@file:JvmName("ViewExtKt")

package com.nornezo.cbn.base.ktx

import android.view.View
import com.nornezo.cbn.common.utilcode.util.ToastUtils

/**
 * 需要登录的点击：已登录时交给 block，未登录时提示先登录。本模块没有账号体系，按未登录处理。
 */
fun View.checkLoginClick(block: (View) -> Unit) {
    setOnClickListener {
        if (isLogin()) {
            block(it)
        } else {
            ToastUtils.showLong("请先登录")
        }
    }
}

private fun isLogin(): Boolean = false
