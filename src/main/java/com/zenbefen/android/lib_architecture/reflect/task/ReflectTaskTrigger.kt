/*
 * Reports a task trigger to an endpoint read from the main JSON config. triggerTask takes the
 * taskTrigger entry under api and joins its host and path into a URL. It then sends task_key and a
 * timestamp through ApiService.request. The parsed TaskTriggerModel is logged and turned back into
 * JSON for onSuccess, while failures go to onError and the error log.
 */
package com.zenbefen.android.lib_architecture.reflect.task

import app.util.JsonUtils
import com.google.gson.JsonObject
import com.zenbefen.android.lib_architecture.constant.ApiService
import com.zenbefen.android.lib_architecture.framework.ConfigCenter
import com.zenbefen.android.lib_architecture.model.Api
import com.zenbefen.android.lib_architecture.model.MainJsonModel
import com.zenbefen.android.lib_architecture.model.TaskTriggerModel
import com.zenbefen.android.lib_architecture.util.FunctionUtils
import com.zenbefen.android.lib_architecture.reflect.ResponseListener
import app.log.Logger2

class ReflectTaskTrigger {
    private val TAG = "ReflectTaskTrigger"
    /**
     * @param params 其中 taskType 为业务唯一标志
     */
    fun triggerTask(params: Map<String, String>, responseListener: ResponseListener?) {
        val mainJsonModel: MainJsonModel? = ConfigCenter.getMainJsonModel()
        var url: String? = null
        var method: String? = null
        val apiObj = mainJsonModel?.api
        // If the config, its api object or the taskTrigger entry is absent, url stays null, no
        // request is sent and the listener is never called.
        if (mainJsonModel != null && apiObj != null) {
            val apiJsonStr = JsonUtils.getJsonElement<JsonObject>(apiObj, "taskTrigger")
            apiJsonStr?.let {
                JsonUtils.fromJsonElement(apiJsonStr, Api::class.java).api?.let { jsonApi ->
                    url = FunctionUtils.joinUrlPath(jsonApi.host, jsonApi.path)
                    method = jsonApi.method
                }
            }
        }
        // A missing taskType reaches task_key as the string "null" through toString.
        val taskType = params["taskType"]
        // The timestamp is in whole Unix seconds, so 1712345678901 ms is sent as 1712345678.
        url?.let { requestUrl ->
            // 未配置请求方式时默认使用 POST
            ApiService.request<TaskTriggerModel>(requestUrl, method ?: "POST", hashMapOf("task_key" to taskType.toString(), "timestamp" to (System.currentTimeMillis() / 1000).toString()), TaskTriggerModel::class.java, { model: TaskTriggerModel ->
                Logger2.info(TAG, model.toString())
                responseListener?.onSuccess(JsonUtils.toJson(model))
            }, { throwable: Throwable ->
                responseListener?.onError(throwable)
                Logger2.error(TAG, "${taskType} taskTrigger failed !!! ${throwable.message}")
            })
        }
    }
}
