/*
 * Checks the style-12 city card adapter in a bare activity with a linear list. The current
 * location name is set before the data, then the two city rows are laid out. The card whose city
 * matches the current location must get a background on ll_root, while the other card has none.
 * Tapping the first row must pass that row's bean to the OnItemClickListener exactly once.
 */
package factory;

import static support.Views.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.ModMixListStyle12LocationAdapter;
import com.zenbefen.android.factory.bean.LocationCityBean;
import com.zenbefen.android.factory.interfaces.OnItemClickListener;
import com.zenbefen.android.factory.modmixliststyle12.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MixList12LocationListTest {

    /**
     * Only the city name is set, since that is all the rows show and match against here.
     */
    private static LocationCityBean city(String name) {
        LocationCityBean bean = new LocationCityBean();
        bean.setCity(name);
        return bean;
    }

    @Test
    public void cardListMarksTheCurrentCityAndHandsATappedCityBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        List<Object> picked = new ArrayList<>();
        ModMixListStyle12LocationAdapter adapter = new ModMixListStyle12LocationAdapter(activity, "2", new OnItemClickListener() {
            @Override
            public void setOnItemClickListener(Object object) {
                picked.add(object);
            }
        });
        // the stored name carries a suffix; the card of its city is marked
        adapter.setCurLocationName("芜湖市");
        // Order fixes positions: child 0 is the first city, and child 1, the second, is the one
        // expected to be marked.
        ArrayList<LocationCityBean> cities = new ArrayList<>(List.of(city("合肥"), city("芜湖")));
        adapter.updateData(cities);
        list.setAdapter(adapter);
        // Rows are children only after layout, so the lookups below rely on this call.
        layout(list);

        assertEquals("芜湖", ((TextView) list.getChildAt(1).findViewById(R.id.city_tv)).getText().toString());
        assertNull(list.getChildAt(0).findViewById(R.id.ll_root).getBackground());
        assertNotNull(list.getChildAt(1).findViewById(R.id.ll_root).getBackground());

        // The click goes to the row view itself, so the listener must be attached to the whole
        // item.
        list.getChildAt(0).performClick();
        // Equality with a one-item list shows exactly one call, made with the tapped bean.
        assertEquals(List.of(cities.get(0)), picked);
    }
}
