/*
 * Checks what the androidx.startup provider leaves behind: a FlutterBoost engine, a platform
 * handler registered on "hmas_wasu_tv_plugin", and tracking of the current activity. The channel
 * call must be answered synchronously, because the reply is read right after dispatch without
 * draining the looper.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;

import com.idlefish.flutterboost.FlutterBoost;
import com.zenbefen.android.lib_base.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FlutterStartTest {

    /** At start FlutterBoost is set up: its engine carries the app's plugins, so a call Flutter sends on the wasu tv channel is answered, and it tracks the current activity. */
    @Test
    public void engineIsSetUpWithTheAppsPluginsAtStart() {
        // the host starts the app's startup provider, which runs the initializers the manifest names
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.ralnevex.sbwh.androidx-startup");
        // Null here means the initializer that sets up FlutterBoost did not run.
        FlutterEngine engine = FlutterBoost.instance().getEngine();
        assertNotNull("FlutterBoost set up by its initializer", engine);
        // hasPlatformHandler confirms a handler is registered on this channel before any call is
        // sent.
        assertTrue(engine.getDartExecutor().hasPlatformHandler("hmas_wasu_tv_plugin"));

        final Object[] reply = new Object[1];
        engine.getDartExecutor().dispatchFromDart("hmas_wasu_tv_plugin", new MethodCall("getPlatformVersion", null),
                new MethodChannel.Result() {
                    @Override public void success(Object result) { reply[0] = result; }
                    @Override public void error(String code, String message, Object details) { reply[0] = "error " + code; }
                    @Override public void notImplemented() { reply[0] = "notImplemented"; }
                });
        // Expects "Android " followed by the release string Robolectric reports, so for release 13
        // the reply is "Android 13".
        assertEquals("Android " + Build.VERSION.RELEASE, reply[0]);

        // setup() takes the activity to resumed, after which FlutterBoost must report this same
        // instance as current.
        Activity shown = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(shown, FlutterBoost.instance().currentActivity());
    }
}
