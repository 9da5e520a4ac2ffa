/*
 * Sends "requestPlatformLogin" with loginType "geyan" over "flutter.io/native_channel_method" and
 * checks that the native side answers with a failure JSON. The startup provider runs first so that
 * FlutterBoost and the login handler exist, and a HogeFlutterActivity is brought up before the
 * call.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.idlefish.flutterboost.FlutterBoost;
import com.zenbefen.android.lib_base.base.BaseApplication;
import com.zenbefen.android.mod_flutter.activity.HogeFlutterActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class GeyanLoginTest {

    /** Flutter asks for the Geyan one-click login: the account GeyanInitializer registered answers that the SDK did not start. */
    @Test
    public void oneClickLoginAnswersSdkNotStarted() throws Exception {
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.ralnevex.sbwh.androidx-startup");
        Robolectric.buildActivity(HogeFlutterActivity.class).setup();
        final Object[] reply = new Object[1];
        FlutterBoost.instance().getEngine().getDartExecutor().dispatchFromDart("flutter.io/native_channel_method",
                new MethodCall("requestPlatformLogin", Collections.singletonMap("loginType", "geyan")), new MethodChannel.Result() {
                    @Override public void success(Object result) { reply[0] = result; }
                    // On error the message is kept as well, so an unexpected error reply shows
                    // both code and text when the JSON parse fails.
                    @Override public void error(String code, String message, Object details) { reply[0] = "error " + code + " " + message; }
                    @Override public void notImplemented() { reply[0] = "notImplemented"; }
                });
        // A single looper drain must be enough here, because there is no polling loop.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(reply[0]);
        // Both loginState "failure" and the exact message text are checked.
        JSONObject answer = new JSONObject((String) reply[0]);
        assertEquals("failure", answer.getString("loginState"));
        assertEquals("个验SDK初始化失败", answer.getString("message"));
    }
}
