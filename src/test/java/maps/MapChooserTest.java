/*
 * Checks the navigation chooser dialog and the launch of a map app with a destination. The install
 * helper registers a package with the shadow package manager, so the code under test sees it as
 * installed. One test shows the chooser, checks that only the installed app's button appears, taps
 * it and inspects the started intent, the callback and the dialog. The other calls a launcher
 * directly under a locale whose decimal separator is a comma and checks how the coordinates are
 * written.
 */
package maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.syvonix.lib.applet.interfaces.ICallback;
import com.syvonix.mop.plugins.maps.R;
import com.syvonix.mop.plugins.maps.map.navigation.MapAppLauncherKt;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/** Navigation to a place: the chooser offers only the map apps installed, and the one tapped gets the route. */
@RunWith(RobolectricTestRunner.class)
public class MapChooserTest {

    /**
     * Fills both the package and its applicationInfo with the name and marks it enabled, so
     * lookups by package name resolve to an installed app.
     */
    private static void install(FragmentActivity activity, String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = packageName;
        app.applicationInfo.enabled = true;
        shadowOf(activity.getPackageManager()).installPackage(app);
    }

    @Test
    public void offersTheInstalledMapAppAndHandsItTheDestination() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        install(activity, "com.baidu.BaiduMap");
        // A one-element array lets the anonymous callback set a flag the test reads after the
        // click.
        final boolean[] succeeded = {false};
        ICallback callback = new ICallback() {
            public void onSuccess(JSONObject result) { succeeded[0] = true; }
            public void onFail(JSONObject result) { }
            public void onFail() { }
            public void onCancel() { }
            public void startActivity(Intent intent) { }
            public void startActivityForResult(Intent intent, int requestCode) { }
        };

        // Longitude comes before latitude here: 114.2829 is the longitude and 30.5861 the
        // latitude, as the asserted URI shows with latlng:30.586100,114.282900.
        MapAppLauncherKt.showMapChooser(activity, "gcj02", 114.2829, 30.5861, "江汉路", callback);
        Dialog chooser = ShadowDialog.getLatestDialog();
        // The other app's button is hidden because its package is not installed, and the empty tip
        // is hidden because one app is.
        assertEquals(View.GONE, chooser.findViewById(R.id.amapBtn).getVisibility());
        assertEquals(View.GONE, chooser.findViewById(R.id.emptyTip).getVisibility());
        chooser.findViewById(R.id.baiduMapBtn).performClick();

        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", route.getPackage());
        // The URI is the failure message, so a mismatch prints the whole route.
        assertTrue(route.getDataString(), route.getDataString().contains("destination=name:江汉路|latlng:30.586100,114.282900"));
        assertTrue(succeeded[0]);
        // Picking an app also dismisses the dialog.
        assertTrue(!chooser.isShowing());
    }

    @Test
    public void aCommaLocaleStillWritesTheDestinationWithDots() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        install(activity, "com.autonavi.minimap");
        // The default locale is saved and restored in finally, so later tests do not inherit the
        // German one.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertTrue(MapAppLauncherKt.openAmap(activity, null, null, null, 114.2829, 30.5861, "江汉路"));
        } finally {
            Locale.setDefault(locale);
        }

        String route = shadowOf(activity).getNextStartedActivity().getDataString();
        // Under Locale.GERMANY, locale-aware formatting would give 30,586100; dots here show the
        // coordinates are formatted without the default locale.
        assertTrue(route, route.contains("&dlat=30.586100&dlon=114.282900&"));
    }
}
