/*
 * Adapts an OkHttp callback into typed results. The response body is converted on the thread
 * OkHttp calls back on, then success or failure is posted to an executor, which is the UI executor
 * by default. The target type for conversion comes from BeanUtils.getGenericType(this, 0).
 * Delivery is skipped when a bound Lifecycle is below CREATED at the moment the posted task runs.
 * The executor and lifecycle can be replaced after construction, and both setters return this so
 * calls can be chained.
 */
package com.nornezo.net

import androidx.lifecycle.Lifecycle
import com.nornezo.util.BeanUtils
import com.nornezo.util.GsonUtils
import com.nornezo.util.ThreadUtil
import java.io.IOException
import java.lang.reflect.Type
import java.util.concurrent.Executor
import okhttp3.Call
import okhttp3.Response

abstract class Callback<T>(
        executor: Executor?,
        lifecycle: Lifecycle?
) : okhttp3.Callback {

    constructor(lifecycle: Lifecycle? = null) : this(ThreadUtil.uiExecutor(), lifecycle)

    private var callbackExecutor = executor ?: ThreadUtil.uiExecutor()
    private var boundLifecycle: Lifecycle? = lifecycle
    abstract fun onFailure(call: Call, e: Exception)
    abstract fun onResponse(call: Call, response: Response, data: T?)

    @Throws(IOException::class)
    open fun convert(response: Response, type: Type?): T? {
        // Returns null without reading the body when the type is null or Any, or when there is no
        // body. A String type gets the raw text, and any other type is parsed as JSON with Gson.
        if (type == null || type == Any::class.java || response.body() == null) {
            return null
        }
        return if (type == String::class.java) {
            response.body()!!.string() as T
        } else {
            GsonUtils.gson?.fromJson(response.body()!!.string(), type)
        }
    }

    fun executor(executor: Executor) : Callback<*> {
        this.callbackExecutor = executor
        return this
    }

    fun lifecycle(lifecycle: Lifecycle?) : Callback<*> {
        this.boundLifecycle = lifecycle
        return this
    }

    override fun onFailure(call: Call, e: IOException) {
        callbackExecutor.execute{
            if (isActive()) {
                // deliver to the abstract Exception overload
                onFailure(call, e as Exception)
            }
        }
    }

    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        try {
            val t = convert(response, BeanUtils.getGenericType(this, 0))
            callbackExecutor.execute {
                if (isActive()) {
                    onResponse(call, response, t)
                }
            }
        } catch (e: Exception) {
            callbackExecutor.execute {
                if (isActive()) {
                    onFailure(call, e)
                }
            }
        }
    }

    private fun isActive(): Boolean {
        if (boundLifecycle == null) return true
        val ret = BooleanArray(1)
        ThreadUtil.runOnUiThread(Runnable {
            ret[0] = boundLifecycle!!.currentState.isAtLeast(Lifecycle.State.CREATED)
        }, true)
        return ret[0]

    }

}
