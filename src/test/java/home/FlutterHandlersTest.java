/*
 * Calls the app's Flutter method-channel handlers through the FlutterBoost engine's Dart executor,
 * after starting the app through its startup provider. The helper call waits up to about five
 * seconds of real time for an answer. args builds argument maps from alternating keys and values.
 * signIn writes user info into Flutter's shared preferences, where the handlers read the member.
 * The statistics test points the statistics SDK at the local server. It then searches the server's
 * "core.statistics" records for an upload added after a remembered index.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.example.hmas_wuhu_statistic.comp.HmasWuhuStatisticInitializer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.idlefish.flutterboost.FlutterBoost;
import com.zenbefen.android.lib_architecture.framework.ConfigCenter;
import com.zenbefen.android.lib_base.base.BaseApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import server.StubServer;
import support.Servers;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FlutterHandlersTest {

    /** Starts the process as Android does (its startup provider runs the initializers). */
    static void startApp() {
        // Creating the startup provider runs its initializers, which set up the FlutterBoost
        // engine every call dispatches through.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.ralnevex.sbwh.androidx-startup");
    }

    /** Calls a method on a channel as Flutter does and waits (five seconds at most) for its answer. */
    private static Object call(String channel, String method, Object arguments) throws InterruptedException {
        // A one-element array lets the anonymous Result store the reply. Errors are stored as
        // text, so a caller comparing values sees the failure.
        final Object[] reply = new Object[1];
        FlutterBoost.instance().getEngine().getDartExecutor().dispatchFromDart(channel, new MethodCall(method, arguments),
                new MethodChannel.Result() {
                    @Override public void success(Object result) { reply[0] = result; }
                    @Override public void error(String code, String message, Object details) { reply[0] = "error " + code + " " + message; }
                    @Override public void notImplemented() { reply[0] = "notImplemented"; }
                });
        // Up to 100 rounds of idling the main looper and sleeping 50 ms, stopping at the first
        // reply; null is returned when nothing came.
        for (int i = 0; i < 100 && reply[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return reply[0];
    }

    static Object call(String method, Object arguments) throws InterruptedException {
        return call("flutter.io/native_channel_method", method, arguments);
    }

    /**
     * Keys and values alternate, so an odd count throws ArrayIndexOutOfBoundsException. A key that
     * is not a String throws ClassCastException, and a repeated key keeps the last value.
     */
    static Map<String, Object> args(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    /**
     * commit writes synchronously, so the next call already reads this user.
     */
    private static void signIn(String userInfo) {
        RuntimeEnvironment.getApplication().getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                .edit().putString("flutter.hmas_userInfo", userInfo).commit();
    }

    /** The language map of the default language, and of a language without its own strings (the default's). */
    @Test
    public void languageMapAnswersTheDefaultStringsAlsoForALanguageWithoutItsOwn() throws Exception {
        startApp();
        String appName = RuntimeEnvironment.getApplication().getString(com.ralnevex.sbwh.R.string.app_name);
        for (String language : new String[]{"zh", "en"}) {
            Object answer = call("getHMASLanguageInfo", args("methodName", "getLanguageMap",
                    "arguments", Collections.singletonMap("languageCode", language)));
            // The language is the failure message, so a failing case shows which language it was.
            assertEquals(language, appName, new JSONObject((String) answer).getJSONObject("result").getString("app_name"));
        }
    }

    /** Opening the browser without a link shows the handler's parameter error. */
    @Test
    public void browserOpenWithoutALinkToastsTheParameterError() throws Exception {
        startApp();
        // A running activity is set up first so that a toast can be shown.
        Robolectric.buildActivity(android.app.Activity.class).setup();
        call("webPageBrowserOpen", Collections.emptyMap());
        assertEquals("参数异常", ShadowToast.getTextOfLatestToast());
    }

    /** The event of the first burying-point upload the stand-in back end kept after the first from. */
    private static JsonObject uploaded(JsonArray records, int from) {
        // Each round rescans the same array from index from, so the search relies on the server
        // appending to the list it returned. The first match's data field is parsed as a JSON
        // array and its first element is returned.
        JsonObject[] found = new JsonObject[1];
        Servers.await(() -> {
            for (int i = from; found[0] == null && i < records.size(); i++) {
                JsonObject record = records.get(i).getAsJsonObject();
                if ("buryingPointDataReceive".equals(record.get("table").getAsString())) found[0] = record.getAsJsonObject("fields");
            }
            return found[0] != null;
        });
        return JsonParser.parseString(found[0].get("data").getAsString()).getAsJsonArray().get(0).getAsJsonObject();
    }

    /** A tag event sent while signed out uploads with the uuid and the device id; signed in, with the member id. */
    @Test
    public void tagEventUploadsSignedOutAndSignedIn() throws Exception {
        StubServer server = Servers.start();
        startApp();
        // The cached "main" config points the statistics SDK's apiAccess at the local server's
        // port.
        ConfigCenter.INSTANCE.getCachedConfigs().put("main",
                "{\"thirdpartySDK\":{\"hmas_wuhu_statistic\":{\"apiAccess\":\"http://127.0.0.1:" + server.port + "/statistics/\"}}}");
        new HmasWuhuStatisticInitializer().initializeInternal(RuntimeEnvironment.getApplication());
        // Posting true marks the config as analysed; idling then runs whatever observes it.
        ConfigCenter.INSTANCE.getAnalysedLiveData().postValue(true);
        shadowOf(Looper.getMainLooper()).idle();
        JsonArray records = server.list("core.statistics");

        // The record count before the call makes sure only uploads from this call are searched.
        int before = records.size();
        call("hmas_wuhu_statistic", "addTagUploadEvent", args("likeTag", "体育", "uuid", "u-1"));
        JsonObject signedOut = uploaded(records, before);
        assertEquals("u-1", signedOut.get("uuid").getAsString());
        assertTrue(signedOut.has("deviceId"));
        assertEquals("", signedOut.get("memberId").getAsString());

        // A short member id is used here, so the upload must carry "7" as memberId.
        signIn("{\"id\":\"7\"}");
        before = records.size();
        call("hmas_wuhu_statistic", "addTagUploadEvent", args("likeTag", "体育", "uuid", "u-1"));
        assertEquals("7", uploaded(records, before).get("memberId").getAsString());
    }

    /** Signed in as the stand-in back end's account, the state manager answers a subscription state. */
    @Test
    public void stateManagerAnswersForTheStandInAccount() throws Exception {
        StubServer server = Servers.start();
        // The id of the server's first account, so the state manager asks about a member the
        // server knows.
        String id = server.list("factory.login.accounts").get(0).getAsJsonObject().get("member_id").getAsString();
        signIn("{\"id\":\"" + id + "\"}");
        startApp();
        Object answer = call("hmasStateManage", args("methodName", "getIsSubscribed",
                "arguments", Collections.singletonMap("subscribeID", "s-1")));
        // The answer must be exactly one isSubscribed field holding a possibly negative integer
        // written as a string.
        assertTrue(String.valueOf(answer), String.valueOf(answer).matches("\\{\"isSubscribed\":\"-?[0-9]+\"}"));
        // an id of fewer than ten characters is keyed by all of it
        signIn("{\"id\":\"7\"}");
        answer = call("hmasStateManage", args("methodName", "getIsSubscribed",
                "arguments", Collections.singletonMap("subscribeID", "s-1")));
        assertTrue(String.valueOf(answer), String.valueOf(answer).matches("\\{\"isSubscribed\":\"-?[0-9]+\"}"));
    }

    /** A pause or a float removal sent before anything played is answered, not left waiting. */
    @Test
    public void pauseOrRemoveBeforeAnyPlayIsAnswered() throws Exception {
        startApp();
        // Both a pause and a float removal sent before any playback get the same fixed answer
        // instead of hanging.
        assertEquals("over init playAudio", call("playAudio", args("state", "pause")));
        assertEquals("over init playAudio", call("playAudio", args("floatWindowType", "remove")));
    }
}
