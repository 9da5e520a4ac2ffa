/*
 * Looks up a PayChannel by the type string and hands it the request; that channel then owns the
 * reply. When no channel is registered for the type, a failure object is posted at once on the
 * event obtained by the request's id, so a waiting caller always hears back. For example, type
 * "card" gives the message "card not available".
 */
package app.pay

import app.event.EventBus
import com.zenbefen.android.lib_architecture.model.PayRequest
import org.json.JSONObject

/**
 * Hands a payment to the channel registered under its type; the answer is posted on the EventBus
 * channel named by the request id. With no channel registered the payment is reported as not paid.
 */
object PayManager {
    fun interface PayChannel {
        fun pay(request: PayRequest)
    }

    private val channels = HashMap<String, PayChannel>()

    @JvmStatic
    fun register(type: String, channel: PayChannel) {
        // A second registration under the same type replaces the first.
        channels[type] = channel
    }

    @JvmStatic
    fun pay(type: String, request: PayRequest) {
        val channel = channels[type]
        if (channel != null) {
            channel.pay(request)
            return
        }
        EventBus.getEvent(request.requestId, JSONObject::class.java, null)
            .postValue(JSONObject().put("status", "fail").put("message", "$type not available"))
    }
}
