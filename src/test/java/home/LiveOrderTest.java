/*
 * Sends a getLiveOrder call over the FlutterBoost engine's native method channel, as Dart would,
 * then checks the JSON reply and that exactly one matching event exists in the calendar provider.
 * The calendar permissions and the CalendarProvider2 registration come first, and
 * HogeFlutterActivity is set up before the dispatch. The reply is caught by an anonymous Result
 * and read only after the main looper is drained.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.provider.CalendarContract;

import com.idlefish.flutterboost.FlutterBoost;
import com.zenbefen.android.mod_flutter.activity.HogeFlutterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import calendar.CalendarEvents;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** Flutter's getLiveOrder reserves a live programme in the system calendar (the calendar provider's stand-in). */
@RunWith(RobolectricTestRunner.class)
public class LiveOrderTest {
    @Test
    public void anOrderIsKeptInTheCalendarAndFoundByItsStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Without both permissions the order could not be written to the calendar provider or read
        // back from it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Robolectric.setupContentProvider(com.android.providers.calendar.CalendarProvider2.class, CalendarContract.AUTHORITY);
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.ralnevex.sbwh.androidx-startup");
        Robolectric.buildActivity(HogeFlutterActivity.class).setup();
        Map<String, Object> order = new HashMap<>();
        // operate is sent as the string "0"; start_time and end_time are epoch milliseconds sent
        // as strings, one hour apart (1798113600000 - 1798110000000 = 3600000).
        order.put("operate", "0");
        order.put("title", "早间新闻");
        order.put("subTitle", "直播");
        order.put("start_time", "1798110000000");
        order.put("end_time", "1798113600000");
        // A one-element array lets the anonymous Result store the reply, since captured locals
        // must be effectively final; each callback stores a different value so a failure shows
        // which path ran.
        Object[] reply = new Object[1];
        FlutterBoost.instance().getEngine().getDartExecutor().dispatchFromDart("flutter.io/native_channel_method",
                new MethodCall("getLiveOrder", order), new MethodChannel.Result() {
                    @Override public void success(Object result) { reply[0] = result; }
                    @Override public void error(String code, String message, Object details) { reply[0] = "error " + message; }
                    @Override public void notImplemented() { reply[0] = "notImplemented"; }
                });
        // Draining the main looper lets a reply posted back to the main thread arrive before
        // reply[0] is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("{\"status\":true}", reply[0]);
        // The query matches on title, subtitle and the start as a long, so it finds the event only
        // if the string start_time was turned into that same number.
        assertEquals(1, CalendarEvents.INSTANCE.queryEvents(app, "早间新闻", "直播", 1798110000000L).size());
    }
}
