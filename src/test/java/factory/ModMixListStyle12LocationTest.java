/*
 * Robolectric tests for the city picker. Each test starts the picker through Go2Util as the app
 * does, builds the activity from the captured intent, and polls the main looper until the list
 * holds the cities from the stub server's data. The tests then check the order before any search,
 * the filtering done by the search box, and a click that stores the chosen city in Variable and
 * finishes the activity. They also check the top offsets the list's first item decoration gives
 * the first two rows. One test adds cities to the server's seed list and removes them again.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenbefen.android.factory.ModMixListStyle12LocationActivity;
import com.zenbefen.android.factory.bean.LocationCityBean;
import com.zenbefen.android.factory.modmixliststyle12.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ModMixListStyle12LocationTest {

    @BeforeClass
    public static void startServer() {
        // Runs once before any test, because every test opens the picker and waits for cities
        // drawn from this server's data.
        StubServer.start();
    }

    /**
     * Reads each item's city name in adapter order. The cast assumes every item is a
     * LocationCityBean, so any other item type in getItems() would throw ClassCastException.
     */
    private static List<String> cities(BaseSimpleRecycleAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (Object o : adapter.getItems()) names.add(((LocationCityBean) o).getCity());
        return names;
    }

    /** Opens the city picker as the app does and waits for its cities. */
    private static ModMixListStyle12LocationActivity open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        // The extras carry an empty column_id and go to Go2Util along with the module sign and
        // class name.
        extras.putString("column_id", "");
        // Robolectric records the start instead of running it, so the next lines read the intent
        // back and build the activity by hand. The assert catches a false return from Go2Util
        // before getNextStartedActivity could come back empty.
        assertTrue(Go2Util.startDetailActivity(app, "mix12", "ModMixListStyle12Location", null, extras));
        Intent intent = shadowOf(app).getNextStartedActivity();
        ModMixListStyle12LocationActivity activity = Robolectric.buildActivity(ModMixListStyle12LocationActivity.class, intent).setup().get();
        RecyclerViewLayout list = activity.findViewById(R.id.recycler_layout);
        // Polls up to 100 times, idling the main looper and sleeping 30 ms on each pass, so it
        // waits about 3 s at most for five items. A timeout does not fail here; the caller's
        // asserts report it.
        for (int i = 0; i < 100 && ((BaseSimpleRecycleAdapter) list.getAdapter()).getAdapterItemCount() < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        return activity;
    }

    @Test
    public void pinyinSearchFindsCityAndPickingItKeepsItAsHistory() throws Exception {
        ModMixListStyle12LocationActivity activity = open();
        RecyclerViewLayout list = activity.findViewById(R.id.recycler_layout);
        BaseSimpleRecycleAdapter adapter = (BaseSimpleRecycleAdapter) list.getAdapter();
        // Before any search, the list holds the seeded cities in this order.
        assertEquals(List.of("芜湖", "合肥", "北京", "南京", "上海"), cities(adapter));

        ((EditText) activity.findViewById(R.id.search_et)).setText("bei");
        // Idling runs the work the text change posted to the main looper before the list is read
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        // The adapter is fetched again rather than reused, in case the search installs a different
        // adapter on the list.
        adapter = (BaseSimpleRecycleAdapter) list.getAdapter();
        // The query bei leaves only 北京, so the search matches the pinyin of a name and not just
        // its characters.
        assertEquals(List.of("北京"), cities(adapter));

        RecyclerView rv = list.getRecyclerView();
        // The RecyclerView has no child views until it is measured and laid out. The 1080 by 1920
        // bounds make room for the rows, so getChildAt(0) is the first result row.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        rv.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The chosen city is written to the static Variable.MIX8_CITY_NAME, and the picker then
        // finishes itself.
        assertEquals("北京", Variable.MIX8_CITY_NAME);
        assertTrue(activity.isFinishing());
    }

    /** The header (location and search) stands above the list: the first city's group title is drawn above the first city, not the second. */
    @Test
    public void theFirstCityCarriesItsGroupTitle() throws Exception {
        ModMixListStyle12LocationActivity activity = open();
        RecyclerView rv = ((RecyclerViewLayout) activity.findViewById(R.id.recycler_layout)).getRecyclerView();
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        Rect first = new Rect(), second = new Rect();
        // Calls the first item decoration directly with a null RecyclerView.State. The first row
        // must get a positive top offset for its group title, and the second row must get none.
        rv.getItemDecorationAt(0).getItemOffsets(first, rv.getChildAt(0), rv, null);
        rv.getItemDecorationAt(0).getItemOffsets(second, rv.getChildAt(1), rv, null);
        assertTrue(first.top > 0);
        assertEquals(0, second.top);
    }

    /** Cities of one letter group, here '#', keep the server's order in the search results. */
    @Test
    public void searchKeepsTheOrderOfCitiesOfOneLetter() throws Exception {
        // The server's seeded city list is changed in place. Both added cities use '#' as their
        // letter group.
        JsonArray seed = StubServer.start().list("factory.mix12.cities");
        List<JsonObject> added = new ArrayList<>();
        // 香港 is added before 香格里拉, so the expected result order is the insertion order and not any
        // sorting by name.
        for (String name : new String[]{"香港", "香格里拉"}) {
            JsonObject city = new JsonObject();
            city.addProperty("id", name);
            city.addProperty("city", name);
            city.addProperty("letter", "#");
            seed.add(city);
            added.add(city);
        }
        try {
            ModMixListStyle12LocationActivity activity = open();
            ((EditText) activity.findViewById(R.id.search_et)).setText("香");
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerViewLayout list = activity.findViewById(R.id.recycler_layout);
            // The results must keep the order the server listed the two cities in.
            assertEquals(List.of("香港", "香格里拉"), cities((BaseSimpleRecycleAdapter) list.getAdapter()));
        } finally {
            // Removing the added objects in finally restores the seed list even when an assertion
            // fails, so the other tests still see the five cities the first test asserts.
            for (JsonObject city : added) seed.remove(city);
        }
    }
}
