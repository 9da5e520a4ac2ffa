/*
 * Relays Bundles from a service to its registered client Messengers and to in-process callbacks
 * looked up by string key. ServerService's handler branches on message.what. A value of 0
 * registers replyTo under the id in arg1, and 1 removes that id. A value of 2 sends a copy to
 * every client, then passes the bundle to the callback named by its "MESSENGER_UTILS" entry.
 * onStartCommand pushes intent extras down the same path as a what-2 message.
 */
package com.zenbefen.android.hoobase.util;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.NotificationUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MessengerUtils {
    /**
     * Looked up by dispatchToCallback through getCallbacks, keyed by the string stored under
     * "MESSENGER_UTILS" in a message's data.
     */
    public static ConcurrentHashMap<String, MessageCallback> callbacks = new ConcurrentHashMap<>();
    public static Map<String, Object> sharedValues = new HashMap<>();

    public interface MessageCallback {
        void messageCall(Bundle bundle);
    }

    /**
     * Returns the raw type, so callers cast each value back to MessageCallback, as
     * dispatchToCallback does.
     */
    public static ConcurrentHashMap getCallbacks() {
        return callbacks;
    }

    public static class ServerService extends Service {
        /**
         * Maps a client id taken from arg1 to that client's reply Messenger; registering the same
         * id again replaces the earlier one.
         */
        public final ConcurrentHashMap<Integer, Messenger> messengers = new ConcurrentHashMap<>();

        @SuppressLint({"HandlerLeak"})
        public final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                int what = message.what;
                if (what != 0) {
                    if (what != 1) {
                        if (what != 2) {
                            super.handleMessage(message);
                            return;
                        }
                        ServerService.this.sendToClients(message);
                        ServerService.this.dispatchToCallback(message);
                        return;
                    }
                    // Removing an id that was never registered changes nothing.
                    ServerService.this.messengers.remove(Integer.valueOf(message.arg1));
                    return;
                }
                ServerService.this.messengers.put(Integer.valueOf(message.arg1), message.replyTo);
            }
        };
        public final Messenger messenger = new Messenger(this.handler);

        @Override
        @Nullable
        public IBinder onBind(Intent intent) {
            return this.messenger.getBinder();
        }

        public final void sendToClients(Message message) {
            // Works on a copy, so the caller's message stays intact for dispatchToCallback. Each
            // client gets its own fresh copy, because a sent Message is handed over to the
            // receiver.
            Message copy = Message.obtain(message);
            for (Messenger messenger : this.messengers.values()) {
                if (messenger != null) {
                    try {
                        messenger.send(Message.obtain(copy));
                    } catch (RemoteException unused) {
                    }
                }
            }
            // Only the local copy is recycled; the caller's message is left for the caller.
            copy.recycle();
        }

        public final void dispatchToCallback(Message message) {
            MessageCallback messageCallback;
            Bundle data = message.getData();
            if (data != null) {
                // Data without this key, or with a key that has no registered callback, is dropped
                // without notice.
                String key = data.getString("MESSENGER_UTILS");
                if (key == null || (messageCallback = (MessageCallback) MessengerUtils.getCallbacks().get(key)) == null) {
                    return;
                }
                messageCallback.messageCall(data);
            }
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // From Android O onward, a service started with startForegroundService must enter the
            // foreground soon after starting. It does so with notification id 1 on the default
            // channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForeground(1, NotificationUtils.getNotification(NotificationUtils.ChannelConfig.DEFAULT_CONFIG, null));
            }
            if (intent != null) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // Built as a what-2 message, so clients and callbacks receive the extras in
                    // the same form a client-sent message would have. Its replyTo points back at
                    // this service.
                    Message message = Message.obtain(this.handler, 2);
                    message.replyTo = this.messenger;
                    message.setData(extras);
                    sendToClients(message);
                    dispatchToCallback(message);
                }
            }
            // A killed service is not restarted until started again.
            return START_NOT_STICKY;
        }
    }
}
