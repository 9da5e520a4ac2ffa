/*
 * Checks the location component registered by BaiduLocationInitializer. The initializer makes
 * LocationImpl.INSTANCE the object returned by LocationManager.getLocation(). With a GPS
 * last-known fix placed on the shadow system LocationManager, updateLocationInfo must pass that
 * latitude and longitude to its success callback and cache the same LocationInfo. Without a fix it
 * must call the failure callback and never the success one. Each test calls initialize() before
 * asking and idles the main looper so posted callbacks run.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.zenbefen.android.comp_location.BaiduLocationInitializer;
import com.zenbefen.android.comp_location.LocationImpl;
import com.zenbefen.android.lib_architecture.location.LocationInfo;
import com.zenbefen.android.lib_architecture.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class BaiduLocationTest {

    @Test
    public void theRegisteredBaiduLocationReportsTheDevicesFix() {
        Context context = RuntimeEnvironment.getApplication();
        // The fix is placed on the shadow system service, which is where the component reads the
        // device position.
        Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.33);
        fix.setLongitude(118.38);
        shadowOf((android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);

        new BaiduLocationInitializer().create(context);
        assertSame(LocationImpl.INSTANCE, LocationManager.getLocation());
        LocationManager.getLocation().initialize();
        AtomicReference<LocationInfo> got = new AtomicReference<>();
        // The callbacks are Kotlin function types, so each Java lambda must return
        // kotlin.Unit.INSTANCE.
        LocationManager.getLocation().updateLocationInfo(info -> { got.set(info); return kotlin.Unit.INSTANCE; },
                message -> kotlin.Unit.INSTANCE);
        shadowOf(Looper.getMainLooper()).idle();

        // A tolerance of 1e-9 allows only for floating-point conversion, not for any rounding of
        // the position.
        assertEquals(31.33, got.get().getLatitude(), 1e-9);
        assertEquals(118.38, got.get().getLongitude(), 1e-9);
        // Identity proves that the callback received the cached object, not a copy of it.
        assertSame(got.get(), LocationManager.getLocation().getLocationInfo());
    }

    /** With no fix on the device the caller is told it failed, not handed an empty position. */
    @Test
    public void noFixIsReportedAsAFailure() {
        Context context = RuntimeEnvironment.getApplication();
        // No last-known location is set in this test, so the component has no fix to report.
        new BaiduLocationInitializer().create(context);
        LocationManager.getLocation().initialize();
        AtomicReference<String> failed = new AtomicReference<>();
        AtomicReference<LocationInfo> got = new AtomicReference<>();
        LocationManager.getLocation().updateLocationInfo(info -> { got.set(info); return kotlin.Unit.INSTANCE; },
                message -> { failed.set(message); return kotlin.Unit.INSTANCE; });
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(got.get());
        assertNotNull(failed.get());
    }
}
