/*
 * Receives callbacks from the Getui push SDK. Each pass-through message is acknowledged to the
 * SDK, and its "aps" JSON is parsed into title, content, link, ids and an image address. These are
 * rebroadcast as Intent extras to GeituiNotificationReceiver, which builds the visible
 * notification. The client id the SDK reports is stored in GetuiInitUtil, handed to PushTokenStore
 * and persisted in preferences, while device tokens go only to PushTokenStore. Command results are
 * routed by action code to handlers that only log a readable outcome, and the remaining callbacks
 * only log.
 */
package com.zenbefen.android.comp_getuipush

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.zenbefen.android.lib_base.R
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.PushManager
import com.igexin.sdk.message.BindAliasCmdMessage
import com.igexin.sdk.message.FeedbackCmdMessage
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.igexin.sdk.message.SetTagCmdMessage
import com.igexin.sdk.message.UnBindAliasCmdMessage
import app.log.Logger2
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import app.storage.PreferenceReader
import app.push.GetuiInitUtil
import app.push.PushTokenStore

/**
 * 个推SDK相关
 */
class GeituiIntentService : GTIntentService() {
    /**
     * Returns the field as a string, or an empty string when the object is null, lacks the field,
     * or optString throws. Callers therefore test for emptiness rather than null, so a present but
     * empty field and a missing one end up the same.
     */
    companion object JsonHelper {
        fun getJsonString(jsonObj: JSONObject?, fieldName: String?): String {
            var value = ""
            if (jsonObj != null && jsonObj.has(fieldName)) {
                try {
                    value = jsonObj.optString(fieldName)
                } catch (e: Exception) {
                }
            }
            return value
        }
    }

    override fun onReceiveServicePid(context: Context, pid: Int) {
        Logger2.log("GetuiSdkInfo", "onReceiveServicePid -> $pid")
    }

    /**
     * 接收透传参数
     */
    override fun onReceiveMessageData(context: Context, msg: GTTransmitMessage) {
        Logger2.log(
            "GetuiSdkInfo", """onReceiveMessageData -> appid = ${"${msg.appid}"} taskid = ${"${msg.taskId}"} messageid = ${"${msg.messageId}"}
                pkg = ${"${msg.pkgName}"} cid = ${"${msg.clientId}"} playload = ${msg.payload?.let { String(it) }}""".trimIndent()
        )

        val appid = msg.appid
        val taskid = msg.taskId
        val messageid = msg.messageId
        val payload = msg.payload
        val pkg = msg.pkgName
        val cid = msg.clientId

        // 第三方回执调用接口，actionid为90001为透传消息送达反馈动作
        val result = PushManager.getInstance()
            .sendFeedbackMessage(context, taskid, messageid, 90001)
        // The outcome of this receipt is reported again later through onReceiveCommandResult,
        // which routes action 10006 to onFeedbackResult.
        Logger2.log("GetuiSdkInfo", "call sendFeedbackMessage = " + if (result) "success" else "failed")
        Logger2.log("GetuiSdkInfo", "第三方回执接口调用" + if (result) "成功" else "失败")

        // A message with no payload is still acknowledged above but produces no broadcast.
        if (payload != null) {
            Logger2.log("GetuiSdkInfo", "获取消息")
            val data = String(payload)
            Logger2.log("GetuiSdkInfo", "获取消息数据" + data)
            // Every field starts empty (or false), so a parse failure below still yields a
            // broadcast carrying whatever fields were read before the failure.
            var indexpic = ""
            var title = ""
            var module_id = ""
            var id = ""
            var outlink = ""
            var isEixstPic = false
            var content = ""
            var apsJsonObj: JSONObject? = null
            try {
                // The payload must be a JSON object whose "aps" field is itself an object;
                // getJsonString returns it as text and it is parsed again here. If the data is not
                // JSON or "aps" is missing, JSONObject("") throws JSONException, which is caught
                // below and leaves every field empty.
                val payloadJsonObj =
                    JSONObject(JsonHelper.getJsonString(JSONObject(data), "aps"))
                apsJsonObj = payloadJsonObj
                title = if (payloadJsonObj.has("title") && !TextUtils.isEmpty(
                        JsonHelper.getJsonString(
                            apsJsonObj, "title"
                        )
                    )
                ) {
                    JsonHelper.getJsonString(apsJsonObj, "title")
                } else {
                    ""
                }
                // Each of these fields is copied only when getJsonString finds non-empty text. For
                // example, "id": "" and a missing "id" both leave id as "".
                module_id = if (!TextUtils.isEmpty(JsonHelper.getJsonString(apsJsonObj, "module_id"))) {
                    JsonHelper.getJsonString(apsJsonObj, "module_id")
                } else {
                    ""
                }
                id = if (!TextUtils.isEmpty(JsonHelper.getJsonString(apsJsonObj, "id"))) {
                    JsonHelper.getJsonString(apsJsonObj, "id")
                } else {
                    ""
                }
                outlink = if (!TextUtils.isEmpty(JsonHelper.getJsonString(apsJsonObj, "outlink"))) {
                    JsonHelper.getJsonString(apsJsonObj, "outlink")
                } else {
                    ""
                }
                // The alert text becomes content; when it is empty, the broadcast falls back to
                // the title through the content extra below.
                content = if (!TextUtils.isEmpty(JsonHelper.getJsonString(apsJsonObj, "alert"))) {
                    JsonHelper.getJsonString(apsJsonObj, "alert")
                } else {
                    ""
                }

                // This records only that the key exists, even with an empty value. For example,
                // "indexPic": "" gives isEixstPic true and indexpic "", so the receiver uses the
                // app icon as the large icon instead of loading an image.
                isEixstPic = apsJsonObj.has("indexPic")

                //处理图片数据
                if (!TextUtils.isEmpty(JsonHelper.getJsonString(apsJsonObj, "indexPic"))) {
                    // indexPic may be a nested object or a plain value. Tokenizing its string form
                    // tells which, since nextValue returns a JSONObject only for object text.
                    try {
                        val indexedPicJsonStr = JsonHelper.getJsonString(apsJsonObj, "indexPic")
                        val jsonParser = JSONTokener(indexedPicJsonStr)
                        val `object` = jsonParser.nextValue()
                        // For an object, the address is host + dir + filepath + filename, with
                        // missing parts taken as empty strings. For example, "h/", "d/", "p/",
                        // "f.jpg" yield "h/d/p/f.jpg".
                        if (`object` is JSONObject) {
                            val jsonObject = apsJsonObj.getJSONObject("indexPic")
                            if (jsonObject != null) {
                                indexpic =
                                    JsonHelper.getJsonString(
                                        jsonObject, "host"
                                    ) + JsonHelper.getJsonString(jsonObject, "dir") + JsonHelper.getJsonString(
                                        jsonObject, "filepath"
                                    ) + JsonHelper.getJsonString(jsonObject, "filename")
                            }
                        } else {
                            // Any non-object value is taken as the image address exactly as
                            // getJsonString returns it.
                            indexpic = JsonHelper.getJsonString(apsJsonObj, "indexPic")
                        }
                    } catch (e: Exception) {
                    }
                }
            } catch (e: JSONException) {
            }
            // The intent names GeituiNotificationReceiver as its component, so the broadcast is
            // delivered to that receiver class.
            val intent =
                Intent(context, GeituiNotificationReceiver::class.java)
            intent.putExtra("outlink", outlink)
            intent.putExtra("module_id", module_id)
            intent.putExtra("title", title)
            intent.putExtra("indexpic", indexpic)
            // An empty alert falls back to the title, so the notification body is not blank
            // whenever a title exists.
            intent.putExtra("content", if (TextUtils.isEmpty(content)) title else content)
            intent.putExtra("id", id)
            intent.putExtra("isEixstPic", isEixstPic)
            context.sendBroadcast(intent)
        }
    }

    override fun onReceiveClientId(context: Context, clientid: String) {
        saveClientId(clientid)
    }

    /**
     * 保存clientId
     * @param clientId 个推id
     */
    fun saveClientId(clientId : String) {
        // Empty ids are ignored, so a previously stored id stays in place.
        if (clientId.isNotEmpty()) {
            GetuiInitUtil.clientId = clientId
            PushTokenStore.onClientId(clientId)
            // The id is read back from GetuiInitUtil before it is written under the preference key
            // "flutter.hmas_geTuiClientId". Nothing is persisted if that read yields null.
            val result = GetuiInitUtil.clientId
            result?.let {
                PreferenceReader.putString("flutter.hmas_geTuiClientId", result)
                Logger2.info("GetuiInitUtil", "个推id保存成功")
            }
        }
    }

    override fun onReceiveOnlineState(context: Context, online: Boolean) {
        Logger2.log("GetuiSdkInfo", "onReceiveOnlineState -> " + if (online) "online" else "offline")
    }

    override fun onReceiveDeviceToken(context: Context, token: String) {
        // The base implementation runs first, then the token is handed to PushTokenStore.
        super.onReceiveDeviceToken(context, token)
        Logger2.log("GetuiSdkInfo", "onReceiveDeviceToken: $token")
        PushTokenStore.onDeviceToken(token)
    }

    override fun onReceiveCommandResult(context: Context, cmdMessage: GTCmdMessage) {
        Logger2.log("GetuiSdkInfo", "onReceiveCommandResult -> $cmdMessage")
        // Each branch casts to the message subclass that matches its action code. Any other action
        // is only logged above.
        val action = cmdMessage.action
        when (action) {
            10010 -> onBindAliasResult(cmdMessage as BindAliasCmdMessage) //绑定别名结果
            10011 -> onUnbindAliasResult(cmdMessage as UnBindAliasCmdMessage) //解绑别名结果
            10009 -> onSetTagResult(cmdMessage as SetTagCmdMessage) //设置标签结果
            10006 -> onFeedbackResult(cmdMessage as FeedbackCmdMessage) //回执反馈结果
            else -> {}
        }
    }

    override fun onNotificationMessageArrived(
        context: Context,
        message: GTNotificationMessage
    ) {
        Logger2.log(
            "GetuiSdkInfo", """
     onNotificationMessageArrived -> appid = ${message.appid}
     taskid = ${message.taskId}
     messageid = ${message.messageId}
     pkg = ${message.pkgName}
     cid = ${message.clientId}
     title = ${message.title}
     content = ${message.content}
     """.trimIndent()
        )
    }

    override fun onNotificationMessageClicked(
        context: Context,
        message: GTNotificationMessage
    ) {
        Logger2.log(
            "GetuiSdkInfo", """
     onNotificationMessageClicked -> appid = ${message.appid}
     taskid = ${message.taskId}
     messageid = ${message.messageId}
     pkg = ${message.pkgName}
     cid = ${message.clientId}
     title = ${message.title}
     content = ${message.content}
     """.trimIndent()
        )
    }

    /**
     * Maps the bind-alias result code to a string resource and logs it. Codes not listed keep the
     * unknown-exception text set as the default.
     */
    fun onBindAliasResult(bindAliasCmdMessage: BindAliasCmdMessage) {
        val sn = bindAliasCmdMessage.sn
        val code = bindAliasCmdMessage.code
        var text = R.string.hmas_bind_alias_unknown_exception
        when (Integer.valueOf(code)) {
            0 -> text = R.string.hmas_bind_alias_success //绑定别名成功
            30001 -> text = R.string.hmas_bind_alias_error_frequency //操作频率过快
            30002 -> text = R.string.hmas_bind_alias_error_param_error //参数错误
            30003 -> text = R.string.hmas_bind_alias_error_request_filter //请求被过滤
            30007 -> text = R.string.hmas_bind_alias_error_alias_invalid //非法别名
            30008 -> text = R.string.hmas_bind_alias_error_sn_invalid //非法sn
            30005 -> text = R.string.hmas_bind_alias_error_cid_lost //cid丢失
            30006 -> text = R.string.hmas_bind_alias_error_connect_lost //连接丢失
            30004 -> text = R.string.hmas_bind_alias_unknown_exception //绑定未知异常
            else -> {}
        }
        // resources is this service's own Resources, available because the service is a Context.
        Logger2.log("GetuiSdkInfo", "bindAlias result sn = $sn, code = $code, text = ${resources.getString(text)}")
    }

    /**
     * Same mapping as onBindAliasResult, using the unbind string resources.
     */
    fun onUnbindAliasResult(unBindAliasCmdMessage: UnBindAliasCmdMessage) {
        val sn = unBindAliasCmdMessage.sn
        val code = unBindAliasCmdMessage.code
        var text = R.string.hmas_unbind_alias_unknown_exception
        when (Integer.valueOf(code)) {
            0 -> text = R.string.hmas_unbind_alias_success //解绑别名成功
            30001 -> text = R.string.hmas_unbind_alias_error_frequency //操作过于频繁
            30002 -> text = R.string.hmas_unbind_alias_error_param_error //参数错误
            30003 -> text = R.string.hmas_unbind_alias_error_request_filter //请求被过滤
            30007 -> text = R.string.hmas_unbind_alias_error_alias_invalid //非法别名
            30008 -> text = R.string.hmas_unbind_alias_error_sn_invalid //非法sn
            30005 -> text = R.string.hmas_unbind_alias_error_cid_lost //cid丢失
            30006 -> text = R.string.hmas_unbind_alias_error_connect_lost //连接丢失
            30004 -> text = R.string.hmas_unbind_alias_unknown_exception //解绑未知异常
            else -> {}
        }
        Logger2.log("GetuiSdkInfo", "unbindAlias result sn = $sn, code = $code, text = ${resources.getString(text)}")
    }

    /**
     * Unlike the alias handlers, tag results use inline text rather than string resources. Codes
     * not listed log the default unknown-exception text.
     */
    fun onSetTagResult(setTagCmdMsg: SetTagCmdMessage) {
        val sn = setTagCmdMsg.sn
        val code = setTagCmdMsg.code
        var text = "设置标签失败, 未知异常"
        when (Integer.valueOf(code)) {
            0 -> text = "设置标签成功"
            20001 -> text = "设置标签失败, tag数量过大, 最大不能超过200个"
            20002 -> text =
                "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次"
            20003 -> text = "设置标签失败, 标签重复"
            20004 -> text = "设置标签失败, 服务未初始化成功"
            20005 -> text = "设置标签失败, 未知异常"
            20006 -> text = "设置标签失败, tag 为空"
            20008 -> text = "还未登陆成功"
            20009 -> text = "该应用已经在黑名单中,请联系售后支持!"
            20010 -> text = "已存 tag 超过限制"
            else -> {}
        }
        Logger2.log("GetuiSdkInfo", "settag result sn = $sn, code = $code, text = $text")
    }

    /**
     * 发送透传回执消息后，收到的反馈结果
     *
     * @param feedbackCmdMessage
     */
    fun onFeedbackResult(feedbackCmdMessage: FeedbackCmdMessage) {
        // Only logs the receipt feedback; the log label names onReceiveCommandResult because this
        // handler is reached from there.
        val appid = feedbackCmdMessage.appid
        val taskid = feedbackCmdMessage.taskId
        val actionid = feedbackCmdMessage.actionId
        val result = feedbackCmdMessage.result
        val timestamp = feedbackCmdMessage.timeStamp
        val cid = feedbackCmdMessage.clientId
        Logger2.log(
            "GetuiSdkInfo",
            """
     onReceiveCommandResult -> appid = $appid
     taskid = $taskid
     actionid = $actionid
     result = $result
     cid = $cid
     timestamp = $timestamp
     """.trimIndent()
        )
    }
}
