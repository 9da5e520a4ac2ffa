/*
 * The method returns nothing; implementations answer by calling callback.callback with a result
 * string, possibly after they return.
 */
package com.zenbefen.android.lib_architecture.interfaces

import com.zenbefen.android.lib_architecture.framework.HooAidlCallback

/**
 * 宿主扩展方法：HooService 收到 HooApp 的 callHooExpandMethod 时交给它处理，结果经 callback 返回
 */
interface IHooExpandMethod {
    fun callHooAppExpandMethod(methodName: String, arguments: String, callback: HooAidlCallback)
}
