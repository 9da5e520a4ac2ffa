/*
 * Stand-in for androidx.core.app.NotificationManagerCompat: answers from the platform NotificationManager.
 */
package androidx.core.app;

import android.app.NotificationManager;
import android.content.Context;

public final class NotificationManagerCompat {
    private final Context mContext;
    private final NotificationManager mNotificationManager;

    private NotificationManagerCompat(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationManagerCompat from(Context context) {
        return new NotificationManagerCompat(context);
    }

    public boolean areNotificationsEnabled() {
        // This platform call needs API 24, while the real class also answers below it.
        return mNotificationManager == null || mNotificationManager.areNotificationsEnabled();
    }
}
