package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostPlugin;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.zenbefen.android.lib_base.base.BaseApplication;
import com.zenbefen.android.mod_flutter.FlutterBoostRouteDelegateImpl;
import com.zenbefen.android.mod_flutter.activity.HogeFlutterActivity;
import com.zenbefen.android.mod_flutter.activity.HogeFlutterTransparentActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.flutter.plugin.common.MethodCall;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FlutterRouteDelegateTest {

    private static Intent push(Activity current, Map<String, Object> custom) {
        Map<String, Object> args = new HashMap<>();
        args.put("hmas_page_sign", "news");
        args.put("hmas_page_custom_parameter", custom);
        Map<String, Object> call = new HashMap<>();
        call.put("pageName", "NewsList");
        call.put("uniqueId", "page-1");
        call.put("arguments", args);
        FlutterBoost.instance().getEngine().getDartExecutor()
                .dispatchFromDart(FlutterBoostPlugin.CHANNEL, new MethodCall("pushFlutterRoute", call), null);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(current).getNextStartedActivity();
    }

    /** A Flutter page pushed from Dart opens in the default container, a presentFloat one in the transparent one. */
    @Test
    public void pushFlutterRouteOpensTheContainerForItsTransition() {
        FlutterBoost.instance().setup((Application) RuntimeEnvironment.getApplication(),
                new FlutterBoostRouteDelegateImpl(HogeFlutterTransparentActivity.class, HogeFlutterActivity.class), null);
        Activity current = Robolectric.buildActivity(Activity.class).setup().get();

        Intent plain = push(current, new HashMap<>());
        assertNotNull(plain);
        assertEquals(HogeFlutterActivity.class.getName(), plain.getComponent().getClassName());
        assertEquals("NewsList", plain.getStringExtra(FlutterBoostActivity.EXTRA_URL));
        assertEquals("page-1", plain.getStringExtra(FlutterBoostActivity.EXTRA_UNIQUE_ID));

        Map<String, Object> floating = new HashMap<>();
        floating.put("pageTransition", "presentFloat");
        Intent transparent = push(current, floating);
        assertEquals(HogeFlutterTransparentActivity.class.getName(), transparent.getComponent().getClassName());
    }
}
