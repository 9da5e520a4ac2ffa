/*
 * Opens the map navigation screen for one site through WisdomMap1Go2Util and checks the target
 * name. It then picks public transport and checks the failure toast and the empty but visible bus
 * plan list. The test waits only by idling the main looper, never by sleeping, so the failure must
 * be reported on the main thread within that idle.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.ModWisdomMapNavigationStyle1Activity;
import com.zenbefen.android.factory.bean.SiteBean;
import com.zenbefen.android.factory.modmap.R;
import com.zenbefen.android.factory.util.WisdomMap1Go2Util;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModWisdomMapNavigationTest {

    /**
     * Returns the first shown TextView whose text equals the given string, searching depth-first.
     * contentEquals compares the characters of any CharSequence, so styled text still matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void publicTransportWithoutRouteServiceSaysPlanningFailed() {
        Application app = RuntimeEnvironment.getApplication();
        SiteBean site = new SiteBean();
        site.setSiteName("滨江酒店");
        // SiteBean takes latitude and longitude as strings.
        site.setSiteLatitude("31.3300");
        site.setSiteLongitude("118.3700");
        WisdomMap1Go2Util.go2NavigationActivity(app, "wisdommap", site);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ModWisdomMapNavigationStyle1Activity activity =
                Robolectric.buildActivity(ModWisdomMapNavigationStyle1Activity.class, intent).setup().get();
        // Runs posts queued during setup so the target site label is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("滨江酒店", ((TextView) activity.findViewById(R.id.mod_map_target_site)).getText().toString());

        // The transport option is found by its visible label rather than by an id.
        TextView transit = findText(activity.getWindow().getDecorView(), "公共交通");
        assertNotNull(transit);
        transit.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("公交规划失败，请选择其他通勤方式", ShadowToast.getTextOfLatestToast());
        SmartRecyclerViewLayout plans = activity.findViewById(R.id.sl_can_used_bus_line_list);
        // There are zero plans, yet the list stays VISIBLE: the failure is reported by the toast,
        // not by hiding the list.
        assertEquals(0, plans.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, plans.getVisibility());
    }
}
