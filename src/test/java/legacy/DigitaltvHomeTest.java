/*
 * Opens the cable TV home page and waits until the services list holds two entries and the card
 * search view exists. It then clicks the second service and checks that a page screen is started
 * with its title and a url.
 */
package legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.digitaltv.CableTVActivity;
import com.ralnevex.sbwh.digitaltv.DigitaltvActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class DigitaltvHomeTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    @Test
    public void theHomeHoldsTheCardSearchAndOpensAServicePage() {
        DigitaltvActivity home = Robolectric.buildActivity(DigitaltvActivity.class).setup().get();
        ListView services = home.findViewById(R.id.digitaltv_main_services_lv);
        // The second condition waits for the card search view too, so the click happens only once
        // both parts of the page are in place.
        Servers.await(() -> services.getAdapter().getCount() == 2 && home.findViewById(R.id.digitaltv_person_search_card_tv) != null);
        services.performItemClick(null, 1, 1);
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(CableTVActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("业务办理指南", page.getStringExtra("title"));
        assertNotNull(page.getStringExtra("url"));
    }
}
