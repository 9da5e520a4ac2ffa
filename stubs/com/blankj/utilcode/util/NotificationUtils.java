/*
 * Stand-in for blankj utilcode's com.blankj.utilcode.util.NotificationUtils: builds a notification on a
 * channel it creates from a ChannelConfig, as a foreground service needs.
 */
package com.blankj.utilcode.util;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import java.util.function.Consumer;

/**
 * Passes the consumer a platform Notification.Builder through java.util.function.Consumer, unlike
 * utilcode, which passes a NotificationCompat.Builder through its own Utils.Consumer.
 */
public final class NotificationUtils {
    private NotificationUtils() {
    }

    public static Notification getNotification(ChannelConfig channelConfig, Consumer<Notification.Builder> consumer) {
        Context context = currentApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            if (manager != null) {
                manager.createNotificationChannel(channelConfig.getNotificationChannel());
            }
            builder = new Notification.Builder(context, channelConfig.getNotificationChannel().getId());
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.ic_dialog_info);
        if (consumer != null) {
            consumer.accept(builder);
        }
        return builder.build();
    }

    private static Context currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }

    public static class ChannelConfig {
        public static final ChannelConfig DEFAULT_CONFIG = new ChannelConfig("utilcode", "utilcode", NotificationManager.IMPORTANCE_DEFAULT);

        private final NotificationChannel mNotificationChannel;

        /**
         * Builds the NotificationChannel on every API level, unlike utilcode, which builds it only
         * from API 26.
         */
        public ChannelConfig(CharSequence id, CharSequence name, int importance) {
            mNotificationChannel = new NotificationChannel(String.valueOf(id), name, importance);
        }

        public NotificationChannel getNotificationChannel() {
            return mNotificationChannel;
        }
    }
}
