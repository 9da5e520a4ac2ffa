// Stand-in for Getui's com.igexin.sdk.PushManager (Getui push SDK, not served). This host has no Getui push
// service: initializing records the app's services, the client id stays empty (never registered), feedback is
// not sent; whether notifications are enabled is the system's answer.
package com.igexin.sdk;

import android.app.NotificationManager;
import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private Class<?> pushService;
    private Class<?> intentService;
    private boolean pushOn;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> pushServiceClass) {
        pushService = pushServiceClass;
    }

    public void initialize(Context context) {
    }

    public void registerPushIntentService(Context context, Class<?> intentServiceClass) {
        intentService = intentServiceClass;
    }

    public Class<?> getPushIntentService() {
        return intentService;
    }

    public Class<?> getPushService() {
        return pushService;
    }

    public boolean isPushTurnedOn(Context context) {
        return pushOn;
    }

    public void turnOnPush(Context context) {
        pushOn = true;
    }

    public void turnOffPush(Context context) {
        pushOn = false;
    }

    /** No Getui server: no client id. */
    public String getClientid(Context context) {
        // This stub always returns an empty string, unlike Getui, which returns the client id the
        // SDK registered.
        return "";
    }

    /**
     * This stub sends nothing and always returns false, unlike Getui, which sends the receipt.
     */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }

    public boolean areNotificationsEnabled(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return nm != null && nm.areNotificationsEnabled();
    }
}
