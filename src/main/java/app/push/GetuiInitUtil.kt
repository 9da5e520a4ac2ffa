/*
 * Initializes the Getui push SDK with the app's push and intent services, then turns push on if it
 * is off and records the client id. init posts registerClient to a Handler bound to the calling
 * thread's Looper, so the id lookup runs after init returns. A non-empty id goes to PushTokenStore
 * and is written under a flutter-prefixed preference key.
 */
package app.push

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import app.log.Logger2
import app.storage.PreferenceReader
import com.zenbefen.android.comp_getuipush.GeituiIntentService
import com.zenbefen.android.comp_getuipush.GeituiPushService
import com.igexin.sdk.PushManager

object GetuiInitUtil {
    /**
     * Set by registerClient and read by saveClientId, so saveClientId only stores what the last
     * registerClient fetched.
     */
    var clientId: String? = null

    /**
     * 初始化个推服务
     */
    @JvmStatic
    fun init(mContext: Context) {
        // 注册 SDK 服务
        PushManager.getInstance().initialize(mContext, GeituiPushService::class.java)
        // 注册 IntentService
        PushManager.getInstance()
            .registerPushIntentService(mContext, GeituiIntentService::class.java)
        Logger2.debug("GetuiInitUtil", "初始化getui推送")

        // 投递到当前线程的消息队列中开启推送
        Handler().post { registerClient(mContext) }
        Logger2.debug(
            "GetuiInitUtil",
            "用户设备是否开启通知权限" + PushManager.getInstance()
                .areNotificationsEnabled(mContext)
        )
    }

    /**
     * 开启推送，获取cid
     */
    fun registerClient(mContext: Context) {
        if (!PushManager.getInstance().isPushTurnedOn(mContext)) {
            Logger2.debug("GetuiInitUtil", "开启getui推送")
            PushManager.getInstance().turnOnPush(mContext)
        }

        clientId = PushManager.getInstance().getClientid(mContext)
        Logger2.debug("GetuiInitUtil", "个推推送cid：$clientId")
        // An empty or null id is not saved on this call, so nothing is stored until a later call
        // sees one.
        if (!TextUtils.isEmpty(clientId)) {
            saveClientId(mContext)
        }
    }

    fun saveClientId(context: Context) {
        // PushTokenStore receives "" when the id is null, while the preference write below is
        // skipped in that case.
        PushTokenStore.onClientId(clientId ?: "")
        clientId?.let {
            PreferenceReader.putString("flutter.hmas_geTuiClientId", it)
            Logger2.info("GetuiInitUtil", "个推id保存成功")
        }
    }
}
