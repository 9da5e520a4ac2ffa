/*
 * Dispatches "requestShareTo" as if it came from Dart on "flutter.io/native_channel_method" and
 * checks the native handler's reply. The startup provider runs first to set up FlutterBoost, and a
 * plain activity is created so one is current. A MethodChannel.Result records success, error or
 * notImplemented in a single slot, which is then polled.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.idlefish.flutterboost.FlutterBoost;
import com.zenbefen.android.lib_base.base.BaseApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FlutterShareTest {

    /** Flutter asks to share to QQ; the QQ SDK is not available here, so the handler answers with the share failure. */
    @Test
    public void shareToAnUnavailableSdkAnswersFailure() throws Exception {
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.ralnevex.sbwh.androidx-startup");
        Robolectric.buildActivity(android.app.Activity.class).setup();
        Map<String, Object> args = new HashMap<>();
        args.put("shareType", "qq");
        args.put("contentType", "web");
        args.put("title", "Evening news");
        args.put("link", "http://127.0.0.1:18080/news/1.html");
        args.put("shareImageType", "networkURL");
        // Error and notImplemented are also stored as strings, so a wrong kind of reply fails the
        // JSON parse or the assertions instead of leaving the slot null.
        final Object[] reply = new Object[1];
        FlutterBoost.instance().getEngine().getDartExecutor().dispatchFromDart("flutter.io/native_channel_method",
                new MethodCall("requestShareTo", args), new MethodChannel.Result() {
                    @Override public void success(Object result) { reply[0] = result; }
                    @Override public void error(String code, String message, Object details) { reply[0] = "error " + code; }
                    @Override public void notImplemented() { reply[0] = "notImplemented"; }
                });
        // Polls up to 100 times with a 50 ms sleep between rounds, about 5 seconds in all, and
        // drains the main looper each round. The loop stops as soon as any reply is recorded, so a
        // reply that is not there right after dispatch still has time to arrive.
        for (int i = 0; i < 100 && reply[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(reply[0]);
        // The success value is a JSON string, and its message field must match the handler's
        // failure text exactly.
        JSONObject answer = new JSONObject((String) reply[0]);
        assertEquals("failure", answer.getString("shareState"));
        assertEquals("分享失败", answer.getString("message"));
    }
}
