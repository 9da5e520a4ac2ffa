/*
 * Binds one site row in each of two map adapters, outside any RecyclerView, and taps the row's
 * name text. The listener must then receive that very SiteBean. The shared listener stores
 * getObject() in a one-slot array. tap() climbs from the name view to the nearest clickable view,
 * so the test passes only if that view carries the listener with the bean.
 */
package factory;

import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.zenbefen.android.factory.adapter.MapItemAdapter;
import com.zenbefen.android.factory.adapter.SearchSiteAdapter;
import com.zenbefen.android.factory.bean.SiteBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmap.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Map;

/** The map's rows take a tap on their text: the view the code listens on holds the row. */
@RunWith(RobolectricTestRunner.class)
public class RowsTappedByTheirTextTest {
    /**
     * A one-element array lets the anonymous listener write a result. JUnit creates a new instance
     * for each test method, so each test starts with null.
     */
    private final Object[] tapped = {null};
    private final OnClickEffectiveListener listener = new OnClickEffectiveListener() {
        @Override
        public void onClickEffective(View v) {
            // Keeps whatever getObject() returns at click time; the asserts compare it by identity
            // with the bound site.
            tapped[0] = getObject();
        }
    };

    private static SiteBean store() {
        SiteBean site = new SiteBean();
        site.setId("s1");
        site.setSiteName("老街面馆");
        site.setSiteAddress("中山路12号");
        return site;
    }

    @SuppressWarnings("unchecked")
    private static View row(BaseSimpleSmartRecyclerAdapter adapter, SiteBean site) {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<SiteBean> rows = new ArrayList<>();
        rows.add(site);
        // The single site becomes item 0, which is bound below.
        adapter.appendData(rows);
        // Creates the holder under a throwaway FrameLayout parent with view type 0, and passes
        // true to both the create and bind calls.
        RVBaseViewHolder holder = (RVBaseViewHolder) adapter.onCreateViewHolder(new FrameLayout(app), 0, true);
        adapter.onBindViewHolder(holder, 0, true);
        return holder.itemView;
    }

    private static void tap(View view) {
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }

    @Test
    public void aSearchResultOpensFromItsName() {
        // The adapter gets the api map parsed from the "wisdommap" module's config.
        Map<String, String> api = ConfigureUtils.toMap(ConfigureUtils.getModuleData("wisdommap").get("api"));
        SearchSiteAdapter adapter = new SearchSiteAdapter(RuntimeEnvironment.getApplication(), "wisdommap", api);
        adapter.setItemClickListener(listener);
        SiteBean site = store();
        tap(row(adapter, site).findViewById(R.id.mod_map_tv_site_name));
        // assertSame checks identity, not equality, so a copied bean would fail.
        assertSame(site, tapped[0]);
    }

    @Test
    public void aFavouriteSiteOpensFromItsName() {
        Map<String, String> api = ConfigureUtils.toMap(ConfigureUtils.getModuleData("wisdommap").get("api"));
        // 0 and the favourite-site row layout are passed as given.
        MapItemAdapter adapter = new MapItemAdapter(RuntimeEnvironment.getApplication(), "wisdommap", api, 0, R.layout.item_favourite_site);
        // This adapter takes its row listener through setBusStationClickListener.
        adapter.setBusStationClickListener(listener);
        SiteBean site = store();
        tap(row(adapter, site).findViewById(R.id.tv_favourite_site_name));
        assertSame(site, tapped[0]);
    }
}
