/*
 * Wraps the default EventBus in a lazily made singleton. Posts always carry an EventBean, and
 * isEvent lets a subscriber match one by sign and action.
 */
package com.zenbefen.android.library;

import android.text.TextUtils;

import com.zenbefen.android.library.bean.EventBean;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus: posts {@link EventBean}s that subscribers receive in onEventMainThread.
 */
public class EventUtil {
    private static EventUtil instance;
    private final EventBus bus = EventBus.getDefault();

    public static synchronized EventUtil getInstance() {
        if (instance == null) instance = new EventUtil();
        return instance;
    }

    public void register(Object subscriber) {
        // Null subscribers and ones already registered are skipped, since EventBus throws when the
        // same object registers twice.
        if (subscriber == null || bus.isRegistered(subscriber)) return;
        try {
            bus.register(subscriber);
        } catch (RuntimeException e) {
            // a class without an onEventMainThread subscriber has nothing to receive
        }
    }

    public void unregister(Object subscriber) {
        if (subscriber != null && bus.isRegistered(subscriber)) bus.unregister(subscriber);
    }

    public void post(String sign, String action, Object object) {
        bus.post(new EventBean(sign, action, object));
    }

    public void post(String action, Object object) {
        post(null, action, object);
    }

    public void post(EventBean bean) {
        bus.post(bean);
    }

    /**
     * TextUtils.equals treats two nulls as equal, so isEvent(bean, null, "x") matches a bean
     * posted with post("x", obj).
     */
    public static boolean isEvent(EventBean bean, String sign, String action) {
        return bean != null && TextUtils.equals(bean.sign, sign) && TextUtils.equals(bean.action, action);
    }

    /**
     * Matches on action alone, whatever sign the bean carries.
     */
    public static boolean isEvent(EventBean bean, String action) {
        return bean != null && TextUtils.equals(bean.action, action);
    }
}
