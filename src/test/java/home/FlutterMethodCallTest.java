/*
 * Sends method calls to the app's native Flutter channel through FlutterBoost's Dart executor
 * after starting the app's initializers. Values that Flutter keeps in "FlutterSharedPreferences"
 * are written before the start when a call depends on them. The calls cover headers built from the
 * stored token and user id, the system language, the status-bar text style set on the current
 * activity and read back, and a subscription saved and then read through the state manager. Unlike
 * the polling helper in FlutterHandlersTest, call here reads the reply right after dispatch.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.idlefish.flutterboost.FlutterBoost;
import com.zenbefen.android.lib_base.base.BaseApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FlutterMethodCallTest {

    /**
     * The reply is read immediately, so this only works for handlers that answer during dispatch;
     * a later answer leaves null.
     */
    private static Object call(DartExecutor dart, String method, Object arguments) {
        final Object[] reply = new Object[1];
        dart.dispatchFromDart("flutter.io/native_channel_method", new MethodCall(method, arguments),
                new MethodChannel.Result() {
                    @Override public void success(Object result) { reply[0] = result; }
                    @Override public void error(String code, String message, Object details) { reply[0] = "error " + code; }
                    @Override public void notImplemented() { reply[0] = "notImplemented"; }
                });
        return reply[0];
    }

    /** Flutter asks for the request headers on the app's method channel: the answer carries the signed-in token Flutter stored. */
    @Test
    public void headersCallIsAnsweredByTheMethodCallHandler() throws Exception {
        // The token and user info are written before the app starts, so the handler reads them
        // when it answers.
        RuntimeEnvironment.getApplication().getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                .edit().putString("flutter.hmas_token", "tok-42").putString("flutter.hmas_userInfo", "{\"id\":\"7\"}").commit();
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.ralnevex.sbwh.androidx-startup");
        DartExecutor dart = FlutterBoost.instance().getEngine().getDartExecutor();

        JSONObject headers = new JSONObject((String) call(dart, "getHMASHeaders", null));
        // The token is sent under Member-User-Authorization and the user's id under X-MEMBER-ID.
        assertEquals("tok-42", headers.getString("Member-User-Authorization"));
        assertEquals("7", headers.getString("X-MEMBER-ID"));

        JSONObject language = new JSONObject((String) call(dart, "getHMASLanguageInfo",
                Collections.singletonMap("methodName", "getSystemLanguage")));
        // success is compared as the string "1", not as a number or a boolean.
        assertEquals("1", language.getString("success"));
        assertTrue(language.has("result"));
    }

    /** Flutter asks for black status bar text: the bar gets dark icons and reads back as black. */
    @Test
    public void blackStatusBarTextIsSetAndReadBack() {
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.ralnevex.sbwh.androidx-startup");
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        DartExecutor dart = FlutterBoost.instance().getEngine().getDartExecutor();

        // Style "2" asks for black text, which means dark icons on a light bar.
        call(dart, "setStatusBarStyle", Collections.singletonMap("statusBarStyle", "2"));
        // Only the light-status-bar bit is checked; other visibility flags may be set as well.
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        assertEquals("2", call(dart, "getStatusBarStyle", null));
    }

    /** A subscription Flutter saves through the state manager (registered at start) is found again. */
    @Test
    public void stateManagerKeepsASubscription() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                .edit().putString("flutter.hmas_userInfo", "{\"id\":\"1234567890123\"}").commit();
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.ralnevex.sbwh.androidx-startup");
        DartExecutor dart = FlutterBoost.instance().getEngine().getDartExecutor();

        Map<String, Object> save = new HashMap<>();
        save.put("methodName", "setSubscribe");
        Map<String, String> saved = new HashMap<>();
        saved.put("subscribeID", "s-9");
        saved.put("isSubscribed", "1");
        save.put("arguments", saved);
        call(dart, "hmasStateManage", save);

        Map<String, Object> ask = new HashMap<>();
        ask.put("methodName", "getIsSubscribed");
        ask.put("arguments", Collections.singletonMap("subscribeID", "s-9"));
        Object answer = call(dart, "hmasStateManage", ask);
        // The saved subscription must come back as a non-negative number; "-1" anywhere in the
        // answer fails the test.
        assertTrue(String.valueOf(answer), String.valueOf(answer).matches(".*\"isSubscribed\":\"[0-9]+\".*")
                && !String.valueOf(answer).contains("\"-1\""));
    }
}
