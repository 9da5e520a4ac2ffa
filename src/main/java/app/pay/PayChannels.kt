/*
 * Three payment paths that each take a PayRequest whose data is the page's JSON text. Each reports
 * on the EventBus channel named by the request's requestId, where the waiting side receives a
 * JSONObject. WeChat posts here only when the request cannot be sent. Alipay runs PayTask on a new
 * thread and posts its result map. The unify service posts what UnifyPayUtil gives its callback.
 */
package app.pay

import android.content.Context
import app.event.EventBus
import app.service.ServiceInitializer
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zenbefen.android.factory.util.pay.UnifyPayUtil
import com.zenbefen.android.lib_architecture.model.PayRequest
import com.zenbefen.android.lib_base.base.ActivityManager
import org.json.JSONObject
import kotlin.concurrent.thread

/**
 * WeChat Pay: the page's order (appid, partnerid, prepayid, noncestr, timestamp, package, sign) goes to WeChat;
 * when WeChat cannot take it the payment is answered as failed.
 */
class WeChatPayChannel(private val context: Context) : PayManager.PayChannel {
    override fun pay(request: PayRequest) {
        // Malformed data throws JSONException to the caller. A missing key gives "" through
        // optString, so the order is still sent, with empty fields.
        val order = JSONObject(request.data)
        val api = WXAPIFactory.createWXAPI(context, order.optString("appid"))
        val req = PayReq().apply {
            appId = order.optString("appid")
            partnerId = order.optString("partnerid")
            prepayId = order.optString("prepayid")
            nonceStr = order.optString("noncestr")
            timeStamp = order.optString("timestamp")
            packageValue = order.optString("package")
            sign = order.optString("sign")
        }
        // sendReq is tried only when WeChat is installed; either failing posts status "fail" on
        // the request's channel.
        if (!api.isWXAppInstalled || !api.sendReq(req)) {
            EventBus.getEvent(request.requestId, JSONObject::class.java, null)
                .postValue(JSONObject().put("status", "fail").put("message", "WeChat not installed"))
        }
    }
}

/** Alipay: the page's orderInfo goes to Alipay's PayTask (off the main thread); its result is the answer. */
class AlipayChannel : PayManager.PayChannel {
    override fun pay(request: PayRequest) {
        val activity = ActivityManager.getCurrentActivity()
        val orderInfo = JSONObject(request.data).optString("orderInfo")
        // payV2 blocks until the payment ends, so it runs on its own thread, and postValue is used
        // because this is not the main thread.
        thread {
            val result = PayTask(activity).payV2(orderInfo, true)
            EventBus.getEvent(request.requestId, JSONObject::class.java, null).postValue(JSONObject(result as Map<*, *>))
        }
    }
}

/** The "unify" service: the page's order goes to the chinaums unified pay (UnifyPayUtil); its answer is posted under the request id. */
class UnifyPayService : ServiceInitializer.Service {
    override fun request(request: Any?) {
        // A request that is not a PayRequest, or a moment with no current activity, returns
        // without posting, so the request's channel gets no answer.
        val pay = request as? PayRequest ?: return
        val activity = ActivityManager.getCurrentActivity() ?: return
        UnifyPayUtil(activity).goUnifyPay(pay.data) { result ->
            EventBus.getEvent(pay.requestId, JSONObject::class.java, null).postValue(JSONObject(result))
        }
    }
}
