/*
 * Turns the broadcast from GeituiIntentService into a system notification. Its extras are copied
 * onto an Intent for GetuiJumpActivity, wrapped in a PendingIntent, and a high-importance channel
 * is created on Android O and later. showNotification then posts the notification at once, with
 * the app icon as large icon, or after Glide loads the image address. onReceive must run before
 * showNotification because it fills the builder, manager and id fields that showNotification
 * reads.
 */
package com.zenbefen.android.comp_getuipush

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import app.log.Logger2

class GeituiNotificationReceiver : BroadcastReceiver() {

    /**
     * Set by onReceive and shared with showNotification and its Glide callbacks. The builder is
     * dereferenced with !! there, so showNotification must not run first.
     */
    private var notificationManager: NotificationManager? = null
    private var notificationBuilder: NotificationCompat.Builder? = null
    /**
     * 101 is only the initial value; onReceive replaces it on every broadcast.
     */
    private var notificationId = 101

    override fun onReceive(context: Context, intent: Intent) {
        val title = intent.getStringExtra("title")
        val content = intent.getStringExtra("content")
        val indexpic = intent.getStringExtra("indexpic")
        val module_id = intent.getStringExtra("module_id")
        val id = intent.getStringExtra("id")
        val outlink = intent.getStringExtra("outlink")
        val isEixstPic = intent.getBooleanExtra("isEixstPic", false)
        Logger2.log("push", " title = $title  module_id = $module_id  id = $id  outlink = $outlink  content = $content")

        // The millisecond clock is truncated to its low 32 bits, which can be negative. It serves
        // as both the notification id and the PendingIntent request code, so each notification
        // gets its own PendingIntent instead of FLAG_UPDATE_CURRENT overwriting an earlier one's
        // extras.
        notificationId = System.currentTimeMillis().toInt()

        val jumpIntent = Intent(context, GetuiJumpActivity::class.java)
        jumpIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        jumpIntent.putExtra("outlink", outlink)
        jumpIntent.putExtra("module_id", module_id)
        jumpIntent.putExtra("id", id)
        jumpIntent.putExtra("title", title)
        jumpIntent.putExtra("content", content)
        jumpIntent.putExtra("notifyId", notificationId)
        val intentArr = arrayOf(jumpIntent)

        // 兼容低版本
        val pendingIntent: PendingIntent =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Android 12 and later require an explicit mutability flag on a PendingIntent, so
                // FLAG_IMMUTABLE is added only there.
                PendingIntent.getActivities(
                    context,
                    notificationId,
                    intentArr,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            } else {
                PendingIntent.getActivities(
                    context,
                    notificationId,
                    intentArr,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            }
        notificationBuilder = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
        notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel with an existing id leaves that channel's user settings unchanged, so
        // this can run on each broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME,
                NotificationManager.IMPORTANCE_HIGH
            )
            if (notificationManager != null) {
                notificationManager!!.createNotificationChannel(notificationChannel)
            }
        }
        // The text falls back to the title when content is empty, repeating the fallback the
        // sender already applies.
        notificationBuilder!!
            .setSmallIcon(R.drawable.appicon)
            .setContentTitle(title)
            .setContentText(if (TextUtils.isEmpty(content)) title else content)
            .setTicker(title)
        notificationBuilder!!.setContentIntent(pendingIntent)
        // The notification is removed when the user taps it.
        notificationBuilder!!.setAutoCancel(true)
        showNotification(context, indexpic, isEixstPic)
    }

    /**
     * There are three paths: with no image key it posts at once; with the key but an empty address
     * it sets the app icon as the large icon; otherwise Glide loads the address.
     */
    fun showNotification(context: Context, indexedPic: String?, isExistPic: Boolean) {
        if (!isExistPic) {
            if (notificationManager != null) {
                notificationManager!!.notify(
                    notificationId,
                    notificationBuilder?.build()
                )
            }
            return
        }
        if (TextUtils.isEmpty(indexedPic)) {
            if (notificationBuilder != null) {
                notificationBuilder!!.setLargeIcon(
                    BitmapFactory.decodeResource(
                        context.resources,
                        R.drawable.appicon
                    )
                )
            }
            if (notificationManager != null) {
                notificationManager!!.notify(
                    notificationId,
                    notificationBuilder?.build()
                )
            }
            return
        }
        // The notification is posted after the image loads; on a failed load it is posted without
        // the large icon. The receiver keeps no goAsync, so a slow load may
        // outlive the process.
        Glide.with(context).asBitmap().load(indexedPic)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    notificationBuilder!!.setLargeIcon(resource)
                    notificationManager!!.notify(
                        notificationId,
                        notificationBuilder!!.build()
                    )
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    notificationManager?.notify(
                        notificationId,
                        notificationBuilder!!.build()
                    )
                }
            })
    }

    /**
     * The builder and the channel created in onReceive share this channel id, which is what links
     * the notification to the high-importance channel.
     */
    companion object {
        private const val NOTIFICATION_CHANNEL_ID = "PUSH_CHANNEL_ID"
        private const val NOTIFICATION_CHANNEL_NAME = "PUSH_CHANNEL_NAME"
    }
}
