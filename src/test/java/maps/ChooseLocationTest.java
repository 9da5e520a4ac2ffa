/*
 * Drives the location chooser end to end under Robolectric. MapsCalls makes the chooseLocation
 * call, and the activity it starts for a result is built from that same intent. The test polls the
 * list of places until items arrive. It then moves the map with a click, opens the search entry
 * and types words to check a result, clearing the field and a failed request. Last, it taps a
 * result, confirms it and feeds the chooser's result intent back to the caller so the JSON answer
 * can be read. All steps share one chooser and one list, and each later step relies on the state
 * the earlier ones leave.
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

/** chooseLocation: the chooser lists places of the stand-in back end, searches a word and answers the pick. */
@RunWith(RobolectricTestRunner.class)
public class ChooseLocationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A fresh helper per test instance; it issues the call and, through await, yields the answer
     * string parsed at the end.
     */
    private final MapsCalls calls = new MapsCalls();

    @Test
    public void chooseLocationListsNearbyPlacesSearchesAWordAndReturnsThePick() throws Exception {
        AppletCalls applet = AppletCalls.open();
        // These coordinates are the same point the map click uses further down.
        calls.callAllowingScope(applet, "chooseLocation", "{\"latitude\":31.3377,\"longitude\":118.4033}");
        // Peeking returns the exact intent of the pending request; it builds the chooser and is
        // handed back with the result at the end.
        Intent request = shadowOf(applet.activity).peekNextStartedActivityForResult().intent;
        // setup() runs the full start-up, so the chooser's views and first load exist before the
        // list is looked up.
        LocationActivity chooser = Robolectric.buildActivity(LocationActivity.class, request).setup().get();

        RecyclerView list = chooser.findViewById(R.id.searchRv);
        // awaitItems polls until the adapter holds places; reading names earlier would see an
        // empty list.
        calls.awaitItems(list);
        assertTrue(calls.names(list).contains("Jinghu Park"));
        // the loaded page leaves no footer row under the places
        Views.layout(chooser.getWindow().getDecorView());
        // The last child is the one checked because a footer, when present, sits below the places;
        // layout is forced first so the rows are bound.
        assertEquals(View.GONE, list.getChildAt(list.getChildCount() - 1).findViewById(R.id.stateErrorOrEmpty).getVisibility());
        // a tap on the map settles the camera there: the chooser's centre for a word search
        ((com.amap.api.maps.SupportMapFragment) chooser.getSupportFragmentManager().findFragmentById(R.id.mapLayout))
                .getMap().performMapClick(new com.amap.api.maps.model.LatLng(31.3377, 118.4033));
        // Waits again so the load started by moving the camera is over before the search field is
        // used.
        calls.awaitItems(list);

        // No submit action is sent after typing; setting the text is all the search needs before
        // the wait.
        chooser.findViewById(R.id.searchEntrance).performClick();
        EditText word = chooser.findViewById(R.id.searchEdt);
        word.setText("Huangshan");
        calls.awaitItems(list);
        // The names list prints in brackets, so this asserts exactly one result and its name.
        assertEquals("[Huangshan Scenic Area]", calls.names(list).toString());
        // an empty word clears the results and asks nothing
        word.setText("");
        // settle runs pending work once, since an empty word leaves awaitItems no items to wait
        // for.
        calls.settle();
        assertEquals(0, ((MultiTypeAdapter) list.getAdapter()).getDataCount());
        // a word search that fails leaves the failed footer, not the no-results text
        String service = System.getProperty("map.service.url");
        // A closed local port makes the request fail; the old value is restored, or cleared when
        // it was unset, right after the wait.
        System.setProperty("map.service.url", "http://127.0.0.1:1");
        word.setText("Jinghu");
        // At most 50 settles while the adapter still reports loading, so a request that never ends
        // cannot hang the test.
        for (int i = 0; i < 50 && ((com.syvonix.mop.plugins.maps.adapter.FooterAdapter) list.getAdapter()).isLoading(); i++) calls.settle();
        if (service == null) System.clearProperty("map.service.url"); else System.setProperty("map.service.url", service);
        Views.layout(chooser.getWindow().getDecorView());
        TextView footer = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.stateErrorOrEmpty);
        assertEquals(View.VISIBLE, footer.getVisibility());
        // The failed footer is visible but carries empty text, which tells it apart from the
        // no-results message.
        assertEquals("", footer.getText().toString());

        word.setText("Huangshan");
        calls.awaitItems(list);
        Views.layout(chooser.getWindow().getDecorView());
        // Layout beforehand makes getChildAt(0) a bound row; tapping it picks the place that
        // Complete then returns.
        list.getChildAt(0).performClick();
        chooser.findViewById(R.id.completeBtn).performClick();
        // The result is passed to the caller by hand, paired with the original request intent.
        shadowOf(applet.activity).receiveResult(request, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        JSONObject place = new JSONObject(calls.await());
        assertEquals("Huangshan Scenic Area", place.getString("name"));
        // Compared within 1e-6 since the value goes through JSON as a double.
        assertEquals(30.1325, place.getDouble("latitude"), 1e-6);
    }
}
