/*
 * Tests that the home screen's area check sends the district from a device location fix to the
 * area-hit endpoint named in the stored config. A stub server records the "area" parameter of each
 * request. LocationManager's static "location" field is saved by reflection, and a fake location
 * source that succeeds at once is registered in its place. After the call, the test waits for the
 * stub to see a request and restores the saved source in a finally block so later tests get the
 * app's own source back.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.LifecycleCoroutineScopeKt;

import com.zenbefen.android.lib_architecture.location.ILocation;
import com.zenbefen.android.lib_architecture.location.LocationInfo;
import com.zenbefen.android.lib_architecture.location.LocationManager;
import com.zenbefen.android.mod_home.utils.UserPrefectureUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.storage.PreferenceReader;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import server.StubServer;
import support.Servers;

/** The home screen's area check: with the area dialog on, the user's located area goes to the area-hit API. */
@RunWith(RobolectricTestRunner.class)
public class UserPrefectureTest {

    @Test
    public void theAreaHitApiIsAskedForTheLocatedArea() throws Exception {
        StubServer server = Servers.start();
        List<String> areas = new ArrayList<>();
        // Each request's "area" query parameter is appended in arrival order, so a second request
        // would show up in the final equality check; the reply carries an empty url.
        server.on("/area/hit", request -> {
            areas.add(request.param("area", null));
            return "{\"url\":\"\"}";
        });
        // the device's fix, with its area (the location service the app registers is put back after)
        Field registered = LocationManager.class.getDeclaredField("location");
        registered.setAccessible(true);
        // The field is static, hence get(null); the value is kept before registerLocation replaces
        // it.
        Object appLocation = registered.get(null);
        // Both location permissions are granted so the location request can go ahead in the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager.registerLocation(new ILocation() {
            @Override
            public void initialize() {
            }

            @Override
            public void updateLocationInfo(Function1<? super LocationInfo, Unit> onSuccess, Function1<? super String, Unit> onFailed) {
                // Succeeds synchronously with a fixed fix; the district string "镜湖区" in the later
                // slots is the value the assertion expects at the server.
                onSuccess.invoke(new LocationInfo(118.38, 31.33, "安徽省", "芜湖市", "镜湖区", "", "镜湖区", "镜湖区"));
            }

            @Override
            public LocationInfo getLocationInfo() {
                // No cached fix is offered, so only the updateLocationInfo callback supplies the
                // location.
                return null;
            }
        });
        // The config turns showAreaDialog on and points areaHarvestDialogApi at this stub's port
        // with site=1, so the request lands on the handler above.
        PreferenceReader.putString("", "{\"showAreaDialog\":true,\"areaHarvestDialogApi\":\"http://127.0.0.1:"
                + server.port + "/area/hit?site=1\"}");
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();

        try {
            UserPrefectureUtil.Companion.handleSelectPrefectureFunction(activity, LifecycleCoroutineScopeKt.getLifecycleScope(activity));
            // The work runs in the activity's lifecycle scope, so the test polls until the stub
            // has recorded a request.
            Servers.await(() -> !areas.isEmpty());
        } finally {
            // Runs even when the wait fails, so a failed run does not leave the fake registered.
            registered.set(null, appLocation);
        }

        // Exactly one request, carrying the district from the fix.
        assertEquals(List.of("镜湖区"), areas);
    }
}
