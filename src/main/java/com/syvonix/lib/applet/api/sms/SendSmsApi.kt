/*
 * Bridges a "sendSms" call to the system messaging app. invoke matches the event name and passes
 * its JSON parameters to sendSms. sendSms builds an ACTION_SENDTO intent on an "smsto:" URI, puts
 * the message body in the "sms_body" extra and starts it from the host activity. The callback
 * reports success once that activity starts, or failure if starting it throws.
 */
package com.syvonix.lib.applet.api.sms

import android.content.Intent
import android.net.Uri
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.api.apiOkWithErrNumber
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import org.json.JSONObject

/**
 * invoke  sendSMS函数
 */
class SendSmsApi(private val host: Host) : BaseApi(host.activity) {
    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        // Only the sendSms event is handled; any other event returns without calling the callback.
        when (event) {
            API_SEND_SMS -> {
                sendSms(param, callback)
            }
        }
    }

    /**
     * 发送消息事件
     * @param param JSONObject
     * @param callback ICallback
     */
    private fun sendSms(param: JSONObject, callback: ICallback) {
        // optString gives an empty string for a missing key, so a call without a phone number
        // still opens the messaging app with an empty recipient.
        val phoneNumber = param.optString(KEY_PHONE_NUMBER)
        val content = param.optString(KEY_CONTENT)
        val uri = Uri.parse(SMSTO + phoneNumber)
        val intent = Intent(Intent.ACTION_SENDTO, uri)
        intent.putExtra("sms_body", content)
        try {
            host.activity.startActivity(intent)
            callback.onSuccess(apiOkWithErrNumber(API_SEND_SMS))
        } catch (e: Exception) {
            callback.onFail(apiFail(API_SEND_SMS, "not support send sms"))
        }
    }


    companion object {
        private const val SMSTO = "smsto:"
        private const val API_SEND_SMS = "sendSms"
        private const val KEY_PHONE_NUMBER = "phoneNumber"
        private const val KEY_CONTENT = "content"
    }

    override fun apis(): Array<String> {
        return arrayOf(
                API_SEND_SMS
        )
    }
}
