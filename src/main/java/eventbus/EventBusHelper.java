package eventbus;

import android.os.Handler;
import android.os.Looper;

import com.zenbefen.android.hoobase.base.BaseActivity;

import event.HooEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The web SDK's event bus: hands each posted HooEvent to the registered pages' onEventMainThread, on the main
 * thread.
 */
public final class EventBusHelper {
    private static final EventBusHelper INSTANCE = new EventBusHelper();
    private final List<BaseActivity> subscribers = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    private EventBusHelper() {
    }

    public static EventBusHelper getInstance() {
        return INSTANCE;
    }

    public static boolean isEvent(HooEvent event, String sign, String action) {
        return event != null && sign.equals(event.sign) && action.equals(event.action);
    }

    public synchronized void register(Object subscriber) {
        if (subscriber instanceof BaseActivity && !subscribers.contains(subscriber)) {
            subscribers.add((BaseActivity) subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(HooEvent event) {
        Runnable deliver = () -> {
            List<BaseActivity> targets;
            synchronized (EventBusHelper.this) {
                targets = new ArrayList<>(subscribers);
            }
            for (BaseActivity target : targets) {
                target.onEventMainThread(event);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            main.post(deliver);
        }
    }
}
