/*
 * Builds an AppletApi2 over the host of a launched FinAppHomeActivity and calls the dialog events
 * asynchronously through a proxy bridge. It then taps a view by its text and reads the JSON the
 * callback received. show clears the shared answer slot, sends the event and idles the main looper
 * so the dialog is up. tap clicks, idles again and parses the slot. The answer is read only after
 * the click's queued work has run, so both steps must keep that order.
 */
package applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvonix.lib.applet.api.AppletApi2;
import com.syvonix.lib.applet.client.FinAppInfo;
import com.syvonix.lib.applet.client.FinStoreConfig;
import com.syvonix.lib.applet.jsbridge.IJSBridge;
import com.syvonix.lib.applet.main.FinAppHomeActivity;
import com.syvonix.lib.applet.main.host.AppHost;
import com.syvonix.lib.applet.model.Error;
import com.syvonix.lib.applet.model.Event;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The dialog APIs through the API manager as the applet's loader makes it: a modal answers the
 * button pressed, an action sheet the index of the item tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogApiTest {

    /**
     * Set at the start of each test, before show or tap uses it.
     */
    private AppletApi2 apis;
    /**
     * One-element array so the proxy's lambda can store the callback's answer; show resets it to
     * null before every call.
     */
    private final String[] answer = new String[1];

    private AppletApi2 apis() {
        // The one store config goes to the client init, to the applet info and to the API manager,
        // so all three agree on it.
        FinStoreConfig store = new FinStoreConfig("", "", "http://127.0.0.1:18080", "http://127.0.0.1:18080", "/api/v1/mop/", "", "MD5");
        // Makes bindService to FinAppAIDLService receive the service's own binder, as the host
        // binds it during launch.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), com.syvonix.lib.applet.ipc.FinAppAIDLService.class),
                Robolectric.setupService(com.syvonix.lib.applet.ipc.FinAppAIDLService.class).onBind(new Intent()));
        // The client is initialised with the store before the activity is built, so the store is
        // known at launch.
        com.syvonix.lib.applet.client.FinAppClient.INSTANCE.init(RuntimeEnvironment.getApplication(),
                new com.syvonix.lib.applet.client.FinAppConfig.Builder().setFinStoreConfigs(java.util.Collections.singletonList(store)).build(),
                (com.syvonix.lib.applet.interfaces.FinCallback<Object>) null);
        FinAppInfo info = new FinAppInfo();
        info.setAppId("app-dialogs");
        info.setFinStoreConfig(store);
        // The applet info is passed as Gson JSON under the extra the activity reads, next to an
        // Error extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinAppHomeActivity.class)
                .putExtra("EXTRA_FIN_APP_INFO", new com.google.gson.Gson().toJson(info))
                .putExtra("error", new Error(10000, "", "key"));
        // setup takes the activity through create, start and resume, so its AppHost exists before
        // the API manager is built on it.
        AppHost host = Robolectric.buildActivity(FinAppHomeActivity.class, intent).setup().get().getAppHost();
        AppletApi2 apis = new AppletApi2(host, host.getController$sbwh(), store);
        // onCreate is called before any event is sent to the manager.
        apis.onCreate();
        return apis;
    }

    /** Calls the event as the service's bridge does; the dialog it shows is returned once shown. */
    private Dialog show(String event, String params) {
        answer[0] = null;
        // A dynamic proxy stands in for the bridge: only invokeCallbackHandler is recorded, its
        // second argument being the answer JSON, and every other method returns null.
        apis.callAsync(new Event(event, params, "1"), (IJSBridge) java.lang.reflect.Proxy.newProxyInstance(
                IJSBridge.class.getClassLoader(), new Class<?>[]{IJSBridge.class}, (proxy, method, args) -> {
                    if (method.getName().equals("invokeCallbackHandler")) answer[0] = (String) args[1];
                    return null;
                }));
        // Idling the main looper runs the posted work, so the dialog is shown before the latest
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text, compared with
     * contentEquals on the CharSequence. Returns null when nothing matches, so tap fails on a
     * missing label.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private JSONObject tap(Dialog dialog, String text) throws Exception {
        find(dialog.getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // If the callback never ran, answer[0] is still null and building the JSONObject throws.
        return new JSONObject(answer[0]);
    }

    @Test
    public void aModalAnswersTheButtonAndASheetTheItem() throws Exception {
        apis = apis();
        // Tapping the confirm text answers confirm true and cancel false.
        JSONObject modal = tap(show("showModal", "{\"title\":\"Delete?\",\"content\":\"The note goes\",\"confirmText\":\"OK\"}"), "OK");
        assertEquals("showModal:ok", modal.getString("errMsg"));
        assertTrue(modal.getBoolean("confirm"));
        assertFalse(modal.getBoolean("cancel"));

        // Album is the second item, so it answers tapIndex 1, counting from zero.
        JSONObject sheet = tap(show("showActionSheet", "{\"itemList\":[\"Camera\",\"Album\"]}"), "Album");
        assertEquals("showActionSheet:ok", sheet.getString("errMsg"));
        assertEquals(1, sheet.getInt("tapIndex"));
    }

    @Test
    public void aSheetWithAnEmptyTitleAnswersTheLastItemsIndex() throws Exception {
        apis = apis();
        // The index counts the empty entry too: Album is third in itemList, so the answer is 2.
        JSONObject sheet = tap(show("showActionSheet", "{\"itemList\":[\"Camera\",\"\",\"Album\"]}"), "Album");
        assertEquals("showActionSheet:ok", sheet.getString("errMsg"));
        assertEquals(2, sheet.getInt("tapIndex"));
    }
}
