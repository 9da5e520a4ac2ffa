/*
 * Installs a map app's package, calls openLocation through the applet bridge and follows the
 * screens it leads to. The LocationActivity it starts must show the place's name; its navigation
 * button opens a chooser that shows buttons only for installed map apps; choosing the installed
 * one starts an intent for that package whose data carries the place as the route's destination.
 * Each started intent is read from a shadow and the next screen is built from it, since nothing
 * launches activities by itself here.
 */
package maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvonix.lib.applet.jsbridge.IJSBridge;
import com.syvonix.lib.applet.model.Event;
import com.syvonix.mop.plugins.maps.R;
import com.syvonix.mop.plugins.maps.adapter.MultiTypeAdapter;
import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity;
import com.syvonix.mop.plugins.maps.map.MapSDKInitializer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import applet.AppletCalls;
import support.Views;

/** openLocation shows the place; navigation offers the installed map app and hands it the route. */
@RunWith(RobolectricTestRunner.class)
public class OpenLocationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MapsCalls calls = new MapsCalls();

    @Test
    public void openLocationShowsThePlaceAndNavigationOffersTheInstalledMapApp() throws Exception {
        // Only this one package is installed, so the chooser below must show the amap button and
        // hide the Baidu one.
        android.content.pm.PackageInfo amap = new android.content.pm.PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        amap.applicationInfo = new android.content.pm.ApplicationInfo();
        amap.applicationInfo.packageName = amap.packageName;
        // The application info is filled in and enabled so the package counts as an installed,
        // usable app.
        amap.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(amap);
        AppletCalls applet = AppletCalls.open();

        String ok = calls.callAllowingScope(applet, "openLocation",
                "{\"latitude\":31.3464,\"longitude\":118.3708,\"name\":\"Jinghu Park\",\"address\":\"Jinghu Road 12\"}");
        assertEquals("openLocation:ok", new JSONObject(ok).getString("errMsg"));
        Intent shown = shadowOf(applet.activity).getNextStartedActivity();
        // The started intent is not run on its own; building LocationActivity with it and setting
        // it up brings that screen on as a launch would.
        LocationActivity page = Robolectric.buildActivity(LocationActivity.class, shown).setup().get();
        assertEquals("Jinghu Park", ((TextView) page.findViewById(R.id.nameTv)).getText().toString());

        page.findViewById(R.id.navigationIv).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.amapBtn).getVisibility());
        assertEquals(View.GONE, chooser.findViewById(R.id.baiduMapBtn).getVisibility());
        chooser.findViewById(R.id.amapBtn).performClick();
        // The navigation intent is started by the location screen, so it is read from that
        // activity's shadow, not the applet's.
        Intent route = shadowOf(page).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", route.getPackage());
        // The data string is the assertion's message, so a failure prints the whole route.
        assertTrue(route.getDataString(), route.getDataString().contains("dlat=31.3464"));
    }
}
