// Stand-in for the EventBus Android library's org.greenrobot.eventbus.HandlerPoster (the eventbus AAR is not
// served; eventbus-java is): delivers MAIN-thread events on the main looper.
package org.greenrobot.eventbus;

import android.os.Handler;
import android.os.Looper;

public class HandlerPoster implements Poster {
    private final EventBus eventBus;
    private final Handler handler;

    public HandlerPoster(EventBus eventBus, Looper looper) {
        this.eventBus = eventBus;
        this.handler = new Handler(looper);
    }

    @Override
    public void enqueue(Subscription subscription, Object event) {
        // Each event gets its own post, whereas EventBus's own poster batches queued events into
        // each handler message.
        handler.post(() -> {
            if (subscription.active) {
                eventBus.invokeSubscriber(subscription, event);
            }
        });
    }
}
