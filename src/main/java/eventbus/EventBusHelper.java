/*
 * One instance wraps EventBus's default bus. register skips subscribers that are already
 * registered, and post always delivers on the main thread. isEvent lets a subscriber filter on
 * sign and action.
 */
package eventbus;

import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

import event.HooEvent;

/**
 * The web SDK's event bus (EventBus): pages register and hear each posted HooEvent in their subscribed
 * onEventMainThread, on the main thread.
 */
public final class EventBusHelper {
    private static final EventBusHelper INSTANCE = new EventBusHelper();
    private final Handler main = new Handler(Looper.getMainLooper());

    private EventBusHelper() {
    }

    public static EventBusHelper getInstance() {
        return INSTANCE;
    }

    /**
     * A null event gives false, but sign and action must be non-null, because equals is called on
     * them.
     */
    public static boolean isEvent(HooEvent event, String sign, String action) {
        return event != null && sign.equals(event.sign) && action.equals(event.action);
    }

    public void register(Object subscriber) {
        // The check is needed because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public void post(HooEvent event) {
        // On the main thread the post is delivered synchronously; from any other thread it is
        // queued to the main looper and delivered later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            EventBus.getDefault().post(event);
        } else {
            main.post(() -> EventBus.getDefault().post(event));
        }
    }
}
