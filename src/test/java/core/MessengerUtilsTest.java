/*
 * Binds MessengerUtils.ServerService and talks to it with raw Messages. what 0 registers the
 * replyTo Messenger under the key in arg1, what 1 removes that key, and what 2 relays the bundle.
 * A relay reaches every registered client, and also the local callback stored under the bundle's
 * MESSENGER_UTILS value.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.zenbefen.android.hoobase.util.MessengerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessengerUtilsTest {

    @Test
    public void aRelayedMessageReachesRegisteredClientsAndTheMatchingCallback() throws Exception {
        List<String> local = new ArrayList<>();
        // Callbacks are looked up by the bundle's MESSENGER_UTILS value, so this one fires for
        // relays tagged login.
        MessengerUtils.callbacks.put("login", bundle -> local.add(bundle.getString("user")));
        List<String> client = new ArrayList<>();
        Messenger clientMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                client.add(message.getData().getString("user"));
            }
        });

        MessengerUtils.ServerService service = Robolectric.buildService(MessengerUtils.ServerService.class).create().get();
        Messenger server = new Messenger(service.onBind(new Intent()));
        Message register = Message.obtain(null, 0);
        register.arg1 = 7;
        register.replyTo = clientMessenger;
        server.send(register);
        // The relay carries no replyTo; delivery to the client goes through the Messenger
        // registered under 7 above.
        Message relay = Message.obtain(null, 2);
        Bundle data = new Bundle();
        data.putString("MESSENGER_UTILS", "login");
        data.putString("user", "hoge");
        relay.setData(data);
        server.send(relay);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("hoge"), local);
        assertEquals(List.of("hoge"), client);

        Message unregister = Message.obtain(null, 1);
        unregister.arg1 = 7;
        server.send(unregister);
        Message again = Message.obtain(null, 2);
        again.setData(new Bundle(data));
        server.send(again);
        shadowOf(Looper.getMainLooper()).idle();
        // After key 7 is unregistered the client hears nothing more, yet the local callback runs
        // again, so it does not depend on registered clients.
        assertEquals(List.of("hoge"), client);
        assertEquals(List.of("hoge", "hoge"), local);
    }
}
