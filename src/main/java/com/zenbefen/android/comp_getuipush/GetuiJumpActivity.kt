/*
 * Handles a tapped push notification in one pass from onCreate. It reads the intent extras, tracks
 * a push_click analytics event with them and logs them. It then dismisses the notification, routes
 * through HogeRouter and finishes, so every path ends in finish().
 */
package com.zenbefen.android.comp_getuipush

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import app.event.EventData
import app.analytics.Analytics
import app.log.Logger2
import app.router.HogeRouter

class GetuiJumpActivity : Activity() {

    /**
     * 1、如果跳转的链接为空，且模块id不为空，寻找模块并跳转
     * 2、如果链接不为空，尝试跳转链接
     */
    fun handlePushIntent() {
        val module_id = intent.getStringExtra("module_id")
        val id = intent.getStringExtra("id")
        val outLink = intent.getStringExtra("outlink")
        // -1 is the default when the extra is absent, and it is the sentinel that chooses below
        // between cancelling one notification and cancelling all of them.
        val notifyId = intent.getIntExtra("notifyId", -1)
        val hg_message_type = intent.getStringExtra("hg_message_type")
        val bg_image_url = intent.getStringExtra("bg_image_url")
        val icon_image_url = intent.getStringExtra("icon_image_url")
        val brief = intent.getStringExtra("brief")
        val title = intent.getStringExtra("title")
        Analytics.track(this, EventData.generateEventData("push_click", mapOf("module_id" to module_id,
                        "id" to id,
                        "outlink" to outLink,
                        "notifyId" to notifyId,
                        "hg_message_type" to hg_message_type,
                        "bg_image_url" to bg_image_url,
                        "icon_image_url" to icon_image_url,
                        "brief" to brief,
                        "title" to title)))

        Logger2.instance.log("hoge", "推送消息内容：module_id:$module_id" +
                "  id:$id" +
                "  outLink:$outLink" +
                "  notifyId;" + notifyId +
                "  hg_message_tye:" + hg_message_type +
                "  bg_image_url:" + bg_image_url +
                "  icon_image+url:" + icon_image_url +
                "  brief:" + brief)


        //取消通知
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // For example, notifyId 42 cancels only notification 42, while a missing notifyId clears
        // every notification this app has shown.
        if (notifyId != -1) {
            //取消单个
            notificationManager.cancel(notifyId)
        } else {
            //取消所有通知
            notificationManager.cancelAll()
        }


        // Module routing is used only when outlink is null or empty and module_id is non-empty,
        // and it passes id as "id", or "" if missing. Otherwise any non-null outlink, even an
        // empty one, is opened as is. If outlink is null and module_id is empty, nothing is
        // opened.
        if (TextUtils.isEmpty(outLink) && !TextUtils.isEmpty(module_id)) {
            val params = HashMap<String, String>().apply {
                put("id", id ?: "")
            }
            HogeRouter.open(module_id.toString(), getApplication(), params)



        } else if (outLink != null) {
            HogeRouter.open(outLink, getApplication())
        }
        finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        handlePushIntent()
    }
}
