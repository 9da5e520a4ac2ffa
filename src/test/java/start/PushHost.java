/*
 * Plays the push services and the notification shade for a test host. deliver turns a command into
 * what the matching SDK would hand the app, printNew reports notifications posted since the
 * previous look, and tap acts as a user touching one. With getui, deliver builds a fresh instance
 * of the registered intent service and calls it directly. With jpush, it sends the app targeted
 * broadcasts and, for a notification, posts the notification itself with a broadcast content
 * intent. The printed list and the jpush id counter are the only state, kept across calls on one
 * instance, so one host should serve a whole run.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The push services' side (Getui, JPush) and the notification shade. "push:getui <payload JSON>" hands a
 * transmitted message to the app's Getui intent service (onReceiveMessageData) as the Getui SDK does;
 * "push:jpush message|notification <JSON>" ({"title","alert" or "message","extras":{...}}) sends JPush's
 * broadcasts to the app: a message as MESSAGE_RECEIVED, a notification posted by the JPush SDK (NOTIFICATION_RECEIVED,
 * and NOTIFICATION_OPENED when it is tapped). Each notification the app posts is printed as
 * "notification: <title> <text>"; tapping its title sends its content intent, and an auto-cancel one goes away.
 */
final class PushHost {
    /**
     * Notifications already reported by printNew; membership is tested with the list's contains,
     * so each posted notification is printed once however often printNew runs.
     */
    private final List<Notification> printed = new ArrayList<>();
    /**
     * Counter shared by every jpush delivery and incremented before use, so the first delivery
     * carries id 1001. A notification uses the same value as its message id, its notification id
     * and its content intent's request code, which keeps each posted notification and pending
     * intent distinct.
     */
    private int jpushIds = 1000;

    /**
     * Only "getui" and "jpush" are served; any other service name is printed and ignored. For
     * jpush, rest is the kind, then whitespace, then the JSON.
     */
    void deliver(String service, String rest) throws Exception {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        if (service.equals("getui")) {
            // The class comes from the Getui push manager; null means the app registered none, and
            // the call stops before building anything.
            Class<?> type = com.igexin.sdk.PushManager.getInstance().getPushIntentService();
            if (type == null) {
                System.out.println("no Getui intent service registered");
                return;
            }
            com.igexin.sdk.message.GTTransmitMessage message = new com.igexin.sdk.message.GTTransmitMessage();
            message.setAppid("getui");
            // Task and message ids only need to differ between deliveries, so the current time in
            // milliseconds is used.
            message.setTaskId("task-" + System.currentTimeMillis());
            message.setMessageId("msg-" + System.currentTimeMillis());
            message.setPkgName(app.getPackageName());
            message.setClientId(com.igexin.sdk.PushManager.getInstance().getClientid(app));
            message.setPayload(rest.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            // A new service is built and created for every delivery, so its onCreate runs each
            // time; the service itself is then passed as the context.
            @SuppressWarnings("unchecked")
            com.igexin.sdk.GTIntentService intentService = (com.igexin.sdk.GTIntentService)
                    Robolectric.buildService((Class<? extends android.app.Service>) type).create().get();
            intentService.onReceiveMessageData(intentService, message);
            return;
        }
        if (!service.equals("jpush")) {
            System.out.println("no push service: " + service);
            return;
        }
        // Splits at the first run of whitespace into at most two parts: "notification
        // {"title":"Rain"}" gives the kind "notification" and the JSON. With no JSON the object is
        // empty, so every field falls back to its default.
        String[] kindAndJson = rest.split("\\s+", 2);
        JSONObject json = new JSONObject(kindAndJson.length > 1 ? kindAndJson[1] : "{}");
        // Extras go over as the JSON text of the extras object, or "{}" when it is absent.
        String extras = json.has("extras") ? json.get("extras").toString() : "{}";
        // Package and category are both the app's package, so only the app's receivers listing
        // that category get these broadcasts.
        Intent broadcast = new Intent().setPackage(app.getPackageName()).addCategory(app.getPackageName())
                .putExtra(cn.jpush.android.api.JPushInterface.EXTRA_EXTRA, extras)
                .putExtra(cn.jpush.android.api.JPushInterface.EXTRA_MSG_ID, String.valueOf(++jpushIds));
        // Only "message" is a message; any other kind, including a misspelled one, is treated as a
        // notification.
        if (kindAndJson[0].equals("message")) {
            app.sendBroadcast(broadcast.setAction(cn.jpush.android.api.JPushInterface.ACTION_MESSAGE_RECEIVED)
                    .putExtra(cn.jpush.android.api.JPushInterface.EXTRA_TITLE, json.optString("title"))
                    .putExtra(cn.jpush.android.api.JPushInterface.EXTRA_MESSAGE, json.optString("message")));
            return;
        }
        // the JPush SDK posts the notification itself; opening it is broadcast to the app's receiver
        String title = json.optString("title", app.getApplicationInfo().loadLabel(app.getPackageManager()).toString());
        broadcast.putExtra(cn.jpush.android.api.JPushInterface.EXTRA_NOTIFICATION_TITLE, title)
                .putExtra(cn.jpush.android.api.JPushInterface.EXTRA_ALERT, json.optString("alert"))
                .putExtra(cn.jpush.android.api.JPushInterface.EXTRA_NOTIFICATION_ID, jpushIds);
        // The copy is made after the notification extras are added, so the opened broadcast
        // carries the same title, alert and id, and it keeps the OPENED action when the original
        // is later switched to RECEIVED.
        Intent opened = new Intent(broadcast).setAction(cn.jpush.android.api.JPushInterface.ACTION_NOTIFICATION_OPENED);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The channel has to exist before notify for the channel id the builder names; creating it
        // again on later deliveries reuses the same id.
        manager.createNotificationChannel(new android.app.NotificationChannel("jpush", "JPush", NotificationManager.IMPORTANCE_DEFAULT));
        // Auto-cancel lets tap remove it, and the content intent is the opened broadcast, sent
        // when tap fires it.
        manager.notify(jpushIds, new Notification.Builder(app, "jpush").setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title).setContentText(json.optString("alert")).setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(app, jpushIds, opened, PendingIntent.FLAG_IMMUTABLE)).build());
        // RECEIVED goes out only after the notification is posted, so a receiver reacting to it
        // can already find the notification.
        app.sendBroadcast(broadcast.setAction(cn.jpush.android.api.JPushInterface.ACTION_NOTIFICATION_RECEIVED));
    }

    /** Prints each notification posted since the last look. */
    void printNew() {
        NotificationManager manager = org.robolectric.RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (!printed.contains(notification)) {
                printed.add(notification);
                // Title and text come from the notification's extras; a missing one prints as
                // null.
                System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }

    /** Taps the shown notification whose title (or text) is given: its content intent is sent. */
    boolean tap(String what) throws PendingIntent.CanceledException {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        for (android.service.notification.StatusBarNotification shown : manager.getActiveNotifications()) {
            Notification notification = shown.getNotification();
            // String.valueOf turns a missing title or text into "null", so tapping "null" matches
            // a notification without one; only the first match is tapped.
            if (what.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))
                    || what.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                // An auto-cancel notification is cancelled by its tag and id before its intent is
                // sent, as the shade removes it on a tap.
                if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    manager.cancel(shown.getTag(), shown.getId());
                }
                // A notification without a content intent still counts as tapped.
                if (notification.contentIntent != null) {
                    notification.contentIntent.send();
                }
                return true;
            }
        }
        // False when no active notification shows the given title or text.
        return false;
    }
}
