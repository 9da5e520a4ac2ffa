/*
 * Each test builds the API manager by hand, as the loader would. It sets up a store pointing at
 * the local server, the app manager, an AppHost over a real FinAppHomeActivity and a bound AIDL
 * service. Calls go through callAsync with a bridge whose only used method captures the callback
 * result. call then runs the main looper until an answer arrives or the wait runs out. Tests
 * assert on errMsg strings, on returned data and on the activities the host starts.
 */
package applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.google.gson.Gson;
import com.syvonix.lib.applet.R;
import com.syvonix.lib.applet.api.AppletApi2;
import com.syvonix.lib.applet.client.FinAppConfig;
import com.syvonix.lib.applet.client.FinAppInfo;
import com.syvonix.lib.applet.client.FinStoreConfig;
import com.syvonix.lib.applet.ipc.FinAppAIDLService;
import com.syvonix.lib.applet.jsbridge.IJSBridge;
import com.syvonix.lib.applet.main.FinAppEnv;
import com.syvonix.lib.applet.main.FinAppHomeActivity;
import com.syvonix.lib.applet.client.FinAppManager;
import com.syvonix.lib.applet.main.host.AppHost;
import com.syvonix.lib.applet.model.Event;
import com.syvonix.lib.applet.modules.applet_scope.ui.AppletScopeSettingActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import support.Servers;

/**
 * The runtime's built-in JS APIs (scope, applets, menu, share, sms, crypto, performance,
 * globals, memory, debug, profile, store config, restart), called through the API manager as the
 * applet loader creates it for a running applet.
 */
@RunWith(RobolectricTestRunner.class)
public class AppletApisTest {

    /**
     * The local server's address. Both store URLs and the shared image URL point here.
     */
    private static final String SERVER = "http://127.0.0.1:18080";

    private AppHost host;
    private AppletApi2 api;

    @BeforeClass
    public static void startServer() throws InterruptedException {
        // Started once for the class; every test's store requests go to it.
        Servers.start();
    }

    /** What FinAppletLoader does when the applet starts: the manager is created and its handlers with it. */
    private AppletApi2 api() {
        Application app = RuntimeEnvironment.getApplication();
        // SERVER is given twice, so both server URLs of the store lead to the local server.
        FinStoreConfig store = new FinStoreConfig("sdk-key", "secret", SERVER, SERVER, "/api/v1/mop/", "", "MD5");
        FinAppConfig config = new FinAppConfig.Builder()
                .setFinStoreConfigs(Collections.singletonList(store)).setUserId("user-1").build();
        // Set up with the same config that the activity later receives as JSON in its intent.
        FinAppEnv.setup(config, false);
        new FinAppManager(app, config);
        FinAppInfo info = new FinAppInfo();
        info.setAppId("fc2230308094514309");
        info.setAppTitle("City Bus");
        info.setFinStoreConfig(store);
        // Robolectric binds nothing by itself. This makes any bindService for FinAppAIDLService
        // receive the service's real binder, so the host's connection completes in-process.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FinAppAIDLService.class),
                Robolectric.setupService(FinAppAIDLService.class).onBind(new Intent()));
        Intent intent = new Intent(app, FinAppHomeActivity.class).putExtra("finAppConfig", new Gson().toJson(config));
        // setup() takes the activity through create, start and resume before the host wraps it.
        FinAppHomeActivity activity = Robolectric.buildActivity(FinAppHomeActivity.class, intent).setup().get();
        host = new AppHost(activity, info, false, false, null, null);
        // The applet manager is initialised before the API manager is built on the host's
        // controller.
        host.appletManager$sbwh().init();
        api = new AppletApi2(host, host.getController$sbwh(), store);
        api.onCreate();
        return api;
    }

    /** Calls the event as the service's bridge does and waits (main looper run) for its answer. */
    private JSONObject call(String event, String params) throws Exception {
        // A one-slot array lets the anonymous bridge write the answer back to this method.
        String[] answer = new String[1];
        api.callAsync(new Event(event, params, "1"), new Bridge() {
            @Override
            public void invokeCallbackHandler(String callbackId, String result) {
                answer[0] = result;
            }
        });
        // Up to 200 rounds of a looper run plus 25 ms, about five seconds. That covers handlers
        // answering on the main thread and those waiting on the local server.
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Returns null when nothing arrived within the wait.
        return answer[0] == null ? null : new JSONObject(answer[0]);
    }

    @Test
    public void authorizeAsksOnceAndTheSettingKeepsTheAnswer() throws Exception {
        api();
        String[] answer = new String[1];
        api.callAsync(new Event("authorize", "{\"scope\":\"scope.userLocation\"}", "1"), new Bridge() {
            @Override
            public void invokeCallbackHandler(String callbackId, String result) {
                answer[0] = result;
            }
        });
        // One looper pass is enough for the permission dialog to show; no answer exists until
        // Allow is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Button) dialog.findViewById(R.id.finBtnAllow)).performClick();
        // The click alone produced the answer, with no further looper run.
        assertEquals("authorize:ok", new JSONObject(answer[0]).getString("errMsg"));
        // asked again, the kept answer serves without a dialog
        assertEquals("authorize:ok", call("authorize", "{\"scope\":\"scope.userLocation\"}").getString("errMsg"));
        // getSetting now reports the granted scope as true.
        assertTrue(call("getSetting", "{}").getJSONObject("authSetting").getBoolean("scope.userLocation"));
        // An unknown scope fails straight away. No dialog is clicked here, yet call still gets an
        // answer.
        assertEquals("authorize:fail invalid scope", call("authorize", "{\"scope\":\"scope.nothing\"}").getString("errMsg"));
        // openSetting opens the applet's scope settings screen
        api.callAsync(new Event("openSetting", "{}", "2"), new Bridge() {
            @Override
            public void invokeCallbackHandler(String callbackId, String result) {
            }
        });
        // The openSetting answer is ignored; the check is the next activity started from the
        // host's activity.
        assertEquals(AppletScopeSettingActivity.class.getName(),
                shadowOf(host.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void navigatingToItselfFailsAndExitClosesTheApplet() throws Exception {
        api();
        // Matched exactly, including the double space in the runtime's message.
        assertEquals("can not navigate to  myself",
                call("navigateToMiniProgram", "{\"appId\":\"fc2230308094514309\"}").getString("errMsg"));
        assertEquals("exitMiniProgram:ok", call("exitMiniProgram", "{}").getString("errMsg"));
    }

    @Test
    public void favouritesAndManagedAppletsComeFromTheStore() throws Exception {
        api();
        JSONObject favourites = call("favoriteAppletGetList", "{}");
        assertEquals("favoriteAppletGetList:ok", favourites.getString("errMsg"));
        // The managed list's first entry is expected to be named City Bus, the same title as the
        // host's FinAppInfo.
        JSONObject managed = call("manageAppletGetList", "{}");
        assertEquals("City Bus", managed.getJSONObject("data").getJSONObject("data").getJSONArray("list")
                .getJSONObject(0).getString("name"));
    }

    @Test
    public void shareMenuSmsAndStoreConfig() throws Exception {
        api();
        assertEquals("showShareMenu:ok", call("showShareMenu", "{}").getString("errMsg"));
        // sendSms answers errno 0 and starts an smsto: intent built from the phone number.
        assertEquals(0, call("sendSms", "{\"phoneNumber\":\"10086\",\"content\":\"hi\"}").getInt("errno"));
        Intent sms = shadowOf(host.getActivity()).getNextStartedActivity();
        assertEquals("smsto:10086", sms.getDataString());
        // getFinstoreConfig echoes the store's API server URL.
        assertEquals(SERVER, call("getFinstoreConfig", "{}").getString("apiServer"));
        // handed to the host's share (the host app answers no applet-process calls)
        assertEquals("shareAppMessage:ok", call("shareAppMessage",
                "{\"path\":\"pages/index/index?a=1\",\"imageUrl\":\"http://127.0.0.1:18080/a.png\"}").getString("errMsg"));
    }

    @Test
    public void theUserKeyComesFromTheStore() throws Exception {
        api();
        JSONObject key = call("getLatestUserKey", "{}");
        // Both values come from the local server's fixed answer for the user key.
        assertEquals("0a1b2c3d4e5f6071", key.getString("iv"));
        assertEquals(3, key.getInt("version"));
    }

    @Test
    public void performanceEntriesGlobalsAndMemoryWarnings() throws Exception {
        api();
        // The mark is added through the async path and then read back through callSync, which
        // returns its answer directly.
        call("addPerformance", "{\"performances\":[{\"name\":\"tap\",\"entryType\":\"mark\",\"startTime\":5}]}");
        // answered at once, as the service's sync call asks it
        assertEquals("tap", new JSONObject(api.callSync(new Event("getPerformanceEntries", "{\"entryType\":\"mark\"}")))
                .getJSONArray("data").getJSONObject(0).getString("name"));
        // The launch options kept in the globals include a path field.
        assertTrue(call("getGlobalVariables", "{}").getString("_launchOption").contains("path"));
        assertEquals("onMemoryWarning:ok", call("onMemoryWarning", "{\"enable\":true}").getString("errMsg"));
    }

    @Test
    public void debugConsoleProfileAndRestart() throws Exception {
        api();
        // All three calls fail in this setup. The restart message contains "fail" twice, as the
        // runtime builds it.
        assertEquals("initVConsole:fail", call("initVConsole", "{}").getString("errMsg"));
        assertEquals("startRemoteDebugMiniProgram:fail", call("startRemoteDebugMiniProgram", "{}").getString("errMsg"));
        assertEquals("restartMiniProgram:fail fail invalid path", call("restartMiniProgram", "{}").getString("errMsg"));
    }

    /**
     * Base bridge with no-op handlers. invokeCallbackHandler stays abstract, so each test must
     * supply where the answer goes.
     */
    private abstract static class Bridge implements IJSBridge {
        @Override
        public void publishHandler(String event, String params, String viewIds) {
        }

        @Override
        public void invokeHandler(String event, String params, String viewIds) {
        }

        @Override
        public void dispatchWithCallback(String eventName, String data, String callbackId) {
        }

        @Override
        public String invokeSyncEvent(String eventName, String data) {
            // Sync events get an empty answer.
            return "";
        }
    }
}
