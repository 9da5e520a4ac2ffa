/*
 * Opens the radio module signed in, turns its day pager to the last page, finds the first visible
 * "预约" button and taps it. The booking must change the button to "已预约" and add exactly one
 * calendar event whose description is the module sign "mixmedia17". A real calendar content
 * provider is registered, so both the insert and the query go through the content resolver.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.modmixmediastyle17.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Servers;
import support.Views;

/** A member books a programme of tomorrow's radio schedule; the booking is kept in the calendar under the module's sign. */
@RunWith(RobolectricTestRunner.class)
public class ProgrammeBookingTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    @After
    public void signOut() {
        // Clears the static token, so later tests start signed out.
        Variable.SETTING_USER_TOKEN = "";
    }

    @Test
    public void aBookingCarriesTheModuleSign() throws Exception {
        Variable.SETTING_USER_TOKEN = "tok-1001";
        Application app = RuntimeEnvironment.getApplication();
        // Grants the calendar permissions up front, so the write never stops at a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // Registers the calendar provider under the standard authority, so the app's calendar
        // writes and this test's query both reach it.
        Robolectric.setupContentProvider(com.android.providers.calendar.CalendarProvider2.class, CalendarContract.AUTHORITY);
        Go2Util.goTo(app, "mixmedia17", "", "", new Bundle());
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The activity class is taken from the recorded intent, so the test never names the
        // screen's class.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        ViewPager days = activity.findViewById(R.id.program_layout);
        // Settles up to 100 rounds until any programme item name exists in the pager.
        for (int i = 0; i < 100 && days.findViewById(R.id.item_name) == null; i++) Views.settle(1);
        // The last page is count − 1; with three pages, for example, this selects page 2.
        days.setCurrentItem(days.getAdapter().getCount() - 1);
        TextView order = null;
        // Retries until a shown "预约" button appears; first() skips views that are not shown, so
        // buttons on hidden pages are passed over.
        for (int i = 0; i < 100 && order == null; i++) {
            Views.settle(1);
            Views.layout(activity.getWindow().getDecorView());
            order = first(days, "预约");
        }
        // The background overlay view must not be showing when the tap is made.
        assertFalse(activity.findViewById(R.id.prgram_bg_view).isShown());
        order.performClick();

        assertEquals("已预约", order.getText().toString());
        // Filters events by description, and exactly one row must match.
        assertEquals(1, app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null,
                CalendarContract.Events.DESCRIPTION + " = ?", new String[]{"mixmedia17"}, null).getCount());
    }

    /**
     * Searches the tree depth first for a TextView whose text equals the target exactly and is
     * shown; it returns null if none is found.
     */
    private static TextView first(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = first(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
