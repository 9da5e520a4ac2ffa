/*
 * Checks that InvokerRegistry.invoke reaches the Dart side of the FlutterBoost engine and passes
 * the reply back to the Kotlin callback. Only the Robolectric application exists here, and no
 * activity is created.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.idlefish.flutterboost.FlutterBoost;
import com.zenbefen.android.lib_base.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.invoker.InvokerRegistry;
import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FlutterMethodInvokerTest {

    /** A like the app passes to Flutter while no activity is open (in the background) still reaches Flutter and is answered. */
    @Test
    public void aCallToFlutterWithNoActivityOpenIsMade() {
        // Runs the app's androidx.startup provider, which sets up FlutterBoost; getEngine() on the
        // next line depends on that having happened.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.ralnevex.sbwh.androidx-startup");
        // Acts as the Dart side: every call on this channel is answered with its method name plus
        // " done", so "hmasLikes" yields "hmasLikes done".
        FlutterBoost.instance().getEngine().getDartExecutor().setDartHandler("flutter.io/native_invoke_method_channel",
                (message, reply) -> reply.success(message.method + " done"));
        // One-slot array so the lambda can store the result; it stays null if no reply arrives.
        final Object[] answer = new Object[1];
        InvokerRegistry.invoke("hmasLikes", "{\"id\":\"2\"}", result -> {
            answer[0] = result;
            return Unit.INSTANCE;
        });
        // Drains queued main-looper tasks so a reply delivered through them reaches the callback
        // before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hmasLikes done", answer[0]);
    }
}
